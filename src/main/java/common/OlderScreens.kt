/*
 * Builds the Compose screens that Navigator shows in a dialog: the leaderboard nickname and icon
 * pickers, the daily streak summary and the rules-change notice. The three NavScreens draw a title
 * row and their content through ScreenColumn. That row's close button calls the close callback
 * Navigator passes, which dismisses the dialog. The nickname and icon screens send the change to
 * the server in a coroutine tied to the composition, and close only when it succeeds. The streak
 * screen reads its numbers while composing.
 */
package common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.core.AsyncResult
import coil.compose.AsyncImage
import kotlinx.coroutines.launch
import org.fenromex.pdd.data.leaderboards.server.model.response.Icon
import org.joda.time.LocalDate
import ray.prawo_jazdy.R

/**
 * Lays out a padded column headed by the [title] string resource and a close button, with
 * [content] below, 12 dp apart.
 */
@Composable
private fun ScreenColumn(title: Int, close: () -> Unit, content: @Composable () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(Modifier.fillMaxWidth()) {
            // weight(1f) gives the title the row's free width, which pushes the close button to
            // the end.
            Text(stringResource(title), style = MaterialTheme.typography.h6, modifier = Modifier.weight(1f))
            TextButton(onClick = close) { Text(stringResource(R.string.buy_exam_close)) }
        }
        content()
    }
}

/** The leaderboard nickname: changed on the server, shown once it took it. */
class UserNameScreen : NavScreen() {
    @Composable
    override fun Content(close: () -> Unit) {
        val ctx = LocalContext.current
        val scope = rememberCoroutineScope()
        // current is the name as LeaderboardPoints now holds it; it seeds the field only on the
        // first composition, because remember keeps name after that.
        val current by LeaderboardPoints.name.observeAsState()
        var name by remember { mutableStateOf(current.orEmpty()) }
        var error by remember { mutableStateOf(false) }
        ScreenColumn(R.string.profile_user_name, close) {
            // Typing clears the error, so the refusal text belongs only to the name last sent.
            OutlinedTextField(value = name, onValueChange = { name = it; error = false }, singleLine = true, modifier = Modifier.fillMaxWidth())
            if (error) Text(stringResource(R.string.profile_user_name_refused), color = MaterialTheme.colors.error)
            Button(onClick = {
                scope.launch {
                    // Any result other than SuccessResult keeps the screen open and shows the
                    // refusal; the dialog closes only on success.
                    if (LeaderboardSync.rename(ctx, name) is AsyncResult.SuccessResult) close() else error = true
                }
            }) { Text(stringResource(R.string.profile_save)) }
        }
    }
}

/** The leaderboard icon: the app's icons from the server, the one tapped becomes the user's. */
class AvatarScreen : NavScreen() {
    @Composable
    override fun Content(close: () -> Unit) {
        val ctx = LocalContext.current
        val scope = rememberCoroutineScope()
        // null while the list loads, empty when no icons came back; only the empty case shows the
        // error text.
        var icons by remember { mutableStateOf<List<Icon>?>(null) }
        // Runs once when the screen enters the composition; a null from icons() becomes an empty
        // list.
        LaunchedEffect(Unit) { icons = LeaderboardsClient(ctx).icons() ?: emptyList() }
        ScreenColumn(R.string.profile_avatar, close) {
            if (icons?.isEmpty() == true) Text(stringResource(R.string.CommonError))
            // Adaptive(72.dp) fits as many 72 dp columns as the width allows.
            LazyVerticalGrid(columns = GridCells.Adaptive(72.dp)) {
                items(icons.orEmpty()) { icon ->
                    AsyncImage(
                        model = icon.url,
                        contentDescription = icon.description,
                        modifier = Modifier.size(72.dp).padding(4.dp).clickable {
                            scope.launch {
                                // On success the icon's URL is posted to LeaderboardPoints.avatar
                                // before the dialog closes; a failed change leaves the screen open
                                // and shows no message.
                                if (LeaderboardsClient(ctx).changeIcon(icon.id)) {
                                    LeaderboardPoints.avatar.postValue(icon.url)
                                    close()
                                }
                            }
                        },
                    )
                }
            }
        }
    }
}

/** The daily streak: days in a row, and whether today counts yet. */
class DailyStreakScreen : NavScreen() {
    @Composable
    override fun Content(close: () -> Unit) {
        val ctx = LocalContext.current
        // The length is read again on each recomposition and serves as both the quantity that
        // picks the plural form and the number formatted into it.
        val days = StreakCalculator.streakLength(ctx)
        ScreenColumn(R.string.main_menu_daily_streak, close) {
            Text(pluralStringResource(R.plurals.daily_streak_days, days, days), style = MaterialTheme.typography.h5)
            // Whether today counts is checked against today's date at composition time.
            Text(
                stringResource(
                    if (StreakCalculator.isPassed(ctx, LocalDate.now())) R.string.daily_streak_today_passed
                    else R.string.daily_streak_today_not_passed
                )
            )
        }
    }
}

/** What changed in the questions with this version; [Content]'s button closes it. */
object PddChangesScreen {
    /**
     * Unlike the NavScreens, it draws no close row: the OK button, calling onClose, is its way
     * out.
     */
    @Composable
    fun Content(onClose: () -> Unit) {
        Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(stringResource(R.string.pdd_changes_title), style = MaterialTheme.typography.h5)
            Text(stringResource(R.string.pdd_changes_text))
            Button(onClick = onClose, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.OK)) }
        }
    }
}
