/*
 * Holds two composables of the quiz flow. QuizScreenContent is stateless: a top bar, welcome texts
 * centred in the free space, and two full-width buttons that only call the caller's lambdas.
 * ObserveStateEffect gets the SearchScreenViewModel of the current ViewModelStoreOwner through
 * Hilt and routes back presses to onClose. It shows a spinner or the opponent's picture and name,
 * depending on whether the UI state's enemyInfo is null.
 */
package app.core

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.exam.feature.quiz.screens.search.SearchScreenViewModel

/** The quiz welcome screen: what the quiz is, the opponent search and the training. */
@Composable
fun QuizScreenContent(openSearch: () -> Unit, onTrainingClick: () -> Unit, onBackClick: () -> Unit) {
    // The outer column fills the screen; the inner column's weight 1f takes all the height left
    // over by the top bar, buttons and spacers, which pushes the buttons to the bottom.
    Column(modifier = Modifier.fillMaxSize().background(MaterialTheme.colors.mainBG)) {
        TopBar(title = stringResource(R.string.quiz_title), onCloseClick = onBackClick)
        // Arrangement.Center centres the welcome title and text vertically inside that leftover
        // space.
        Column(
            modifier = Modifier.weight(1f).fillMaxWidth().padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Center,
        ) {
            Text(
                text = stringResource(R.string.quiz_welcome_title),
                color = MaterialTheme.colors.neutralPrimary,
                style = MaterialTheme.typography.headline,
            )
            Spacer(Modifier.height(12.dp))
            Text(
                text = stringResource(R.string.quiz_welcome_text),
                color = MaterialTheme.colors.neutralSecondary,
                style = MaterialTheme.typography.body,
            )
        }
        // Padding is applied before fillMaxWidth, so the button spans the full width minus 16 dp
        // on each side.
        AccentPrimaryButton(
            text = stringResource(R.string.quiz_find_opponent),
            onClick = openSearch,
            modifier = Modifier.padding(horizontal = 16.dp).fillMaxWidth(),
        )
        Spacer(Modifier.height(12.dp))
        AlternativeBgButton(
            text = stringResource(R.string.quiz_training),
            onClick = onTrainingClick,
            modifier = Modifier.padding(horizontal = 16.dp).fillMaxWidth(),
        )
        Spacer(Modifier.height(20.dp))
    }
}

/**
 * The opponent search of this navigation entry's [SearchScreenViewModel]: a progress indicator
 * until it has found an opponent, then the opponent's icon and name. Back closes it.
 */
@Composable
fun ObserveStateEffect(onClose: () -> Unit) {
    // hiltViewModel returns the same instance across recompositions for the same
    // ViewModelStoreOwner, so the search state outlives each recomposition.
    val searchViewModel: SearchScreenViewModel = hiltViewModel()
    // While this composable is in composition, the back press calls onClose instead of the default
    // back handling.
    BackHandler(onBack = onClose)
    // Only whether enemyInfo is null decides which branch is drawn. It is read from getUiState()
    // each time this function recomposes.
    val enemy = searchViewModel.getUiState().enemyInfo
    Column(
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colors.mainBG).padding(16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (enemy == null) {
            CircularProgressIndicator(color = MaterialTheme.colors.accentPrimary)
            Spacer(Modifier.height(16.dp))
            Text(
                text = stringResource(R.string.quiz_searching),
                color = MaterialTheme.colors.neutralPrimary,
                style = MaterialTheme.typography.body,
            )
        } else {
            // Coil loads enemy.icon asynchronously. clip(CircleShape) comes before background, so
            // the alternativeBG fill is drawn as a circle and stays visible while the image loads
            // or if it fails to load.
            AsyncImage(
                model = enemy.icon,
                contentDescription = enemy.name,
                modifier = Modifier.size(96.dp).clip(CircleShape).background(MaterialTheme.colors.alternativeBG),
            )
            Spacer(Modifier.height(16.dp))
            Text(
                text = stringResource(R.string.quiz_opponent_found),
                color = MaterialTheme.colors.neutralSecondary,
                style = MaterialTheme.typography.body,
            )
            // The name is centred because a long name may wrap onto several lines.
            Text(
                text = enemy.name,
                color = MaterialTheme.colors.neutralPrimary,
                style = MaterialTheme.typography.headline,
                textAlign = TextAlign.Center,
            )
        }
    }
}
