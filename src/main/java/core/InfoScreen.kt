/*
 * Shows the hazard perception explanation as a Compose screen: a themed full-screen column with a
 * top bar whose back action calls onBack, then a scrolling body of text and a button that passes
 * the video request to onWatchVideo. The screen keeps no state of its own, and both actions go to
 * the caller.
 */
package core

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.core.AccentPrimaryButton
import app.core.R
import app.core.ThemeColors
import app.core.TopBar
import app.core.TypographyStyles

/** How the hazard perception test works, with a link to the explanation video. */
@Composable
fun InfoScreen(onBack: () -> Unit, onWatchVideo: () -> Unit) {
    Column(Modifier.fillMaxSize().background(ThemeColors.getMainBG(MaterialTheme.colors))) {
        TopBar(stringResource(R.string.hazard_info_title), onBackClick = onBack)
        // Only this inner column scrolls, so the top bar stays fixed. The padding comes after
        // verticalScroll, so it scrolls along with the text.
        Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp)) {
            Text(
                stringResource(R.string.hazard_info_text),
                color = ThemeColors.getNeutralPrimary(MaterialTheme.colors),
                style = TypographyStyles.bodyStyle(MaterialTheme.typography),
            )
            Spacer(Modifier.height(24.dp))
            AccentPrimaryButton(stringResource(R.string.hazard_info_video), onWatchVideo, Modifier.fillMaxWidth())
        }
    }
}
