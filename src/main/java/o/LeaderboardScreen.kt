/*
 * Draws the older leaderboard from values its caller passes in and holds no state itself. It has a
 * header with back and results actions, a middle area chosen by LeaderboardState, an optional row
 * with the user's own place, and a footer with profile and subscribe actions. Every click is
 * reported through its callback, and the list's scroll position lives in the given listState.
 */
package o

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import org.fenromex.pdd.data.leaderboards.server.model.response.LeaderboardsUserInfoResponse
import ray.prawo_jazdy.R

/**
 * The older leaderboard: the users of [boardCountryName]'s board by points (places from 1), the
 * user's own place below when [showPlace], and the ways out (results, profile, subscribe, back).
 */
@Composable
fun LeaderboardScreen(
    scaleFraction: Float,
    state: LeaderboardState,
    userInfoList: List<LeaderboardsUserInfoResponse>,
    totalList: Int,
    boardCountryName: String,
    userPlace: Int?,
    userScore: Int,
    showPlace: Boolean,
    listState: LazyListState,
    onRetry: () -> Unit,
    onResultsClick: () -> Unit,
    onProfileClick: () -> Unit,
    onSubscribeClick: () -> Unit,
    onBackClick: () -> Unit,
    retryLoadMoreClick: () -> Unit,
    onUserInfoClick: () -> Unit,
) {
    // The whole screen scales with scaleFraction from 95% to full size: 0 gives 0.95, 0.5 gives
    // 0.975 and 1 gives 1.0.
    Column(Modifier.fillMaxSize().background(MaterialTheme.colors.background).scale(0.95f + 0.05f * scaleFraction)) {
        Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onBackClick) { Text(stringResource(R.string.leaderboard_back)) }
            Column(Modifier.weight(1f)) {
                Text(stringResource(R.string.main_menu_leaderboards), style = MaterialTheme.typography.h6)
                // The caption's format receives boardCountryName and totalList.
                Text(stringResource(R.string.leaderboard_users, boardCountryName, totalList), style = MaterialTheme.typography.caption)
            }
            TextButton(onClick = onResultsClick) { Text(stringResource(R.string.leaderboard_results)) }
        }
        // Taking the remaining height with weight(1f) keeps the place row and the footer at the
        // bottom, whatever the list's length.
        Box(Modifier.weight(1f).fillMaxWidth()) {
            // Each of the three states has its own branch, so the when covers the enum
            // exhaustively.
            when (state) {
                LeaderboardState.Loading -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                LeaderboardState.Error -> Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(stringResource(R.string.CommonError))
                    Button(onClick = onRetry) { Text(stringResource(R.string.leaderboard_retry)) }
                }
                // Passing listState in keeps the scroll position with the caller across
                // recompositions.
                LeaderboardState.Loaded -> LazyColumn(state = listState, modifier = Modifier.fillMaxSize()) {
                    itemsIndexed(userInfoList) { index, user ->
                        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp)) {
                            // A user without a place from the server is numbered by position,
                            // index + 1; for example, the third item shows "3.".
                            Text("${user.place ?: index + 1}.", modifier = Modifier.padding(end = 12.dp))
                            Text(user.nickname, modifier = Modifier.weight(1f))
                            Text(user.points.toString(), fontWeight = FontWeight.Bold)
                        }
                        Divider()
                    }
                }
            }
        }
        // This row appears only when showPlace is true, and a null userPlace is shown as place 0.
        if (showPlace) {
            // clickable comes before padding, so the padded area also responds and calls
            // onUserInfoClick.
            Row(
                Modifier.fillMaxWidth().clickable(onClick = onUserInfoClick).padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(stringResource(R.string.leaderboard_your_place, userPlace ?: 0), modifier = Modifier.weight(1f))
                Text(userScore.toString(), fontWeight = FontWeight.Bold)
            }
        }
        Row(Modifier.fillMaxWidth().padding(8.dp)) {
            // Equal weights split the footer's width evenly between the two buttons.
            TextButton(onClick = onProfileClick, modifier = Modifier.weight(1f)) { Text(stringResource(R.string.main_menu_full_version)) }
            TextButton(onClick = onSubscribeClick, modifier = Modifier.weight(1f)) { Text(stringResource(R.string.leaderboard_subscribe)) }
        }
    }
}
