/*
 * Composable pieces of the result screen, each drawn from one info holder passed in by the caller.
 * The top bar is a fixed-height row whose title sits between two boxes of equal width. The agenda
 * section collects a loading state with lifecycle awareness and swaps a spinner for the agenda
 * once it is loaded. The offline banner is a tinted card whose button simply forwards to the
 * holder's click handler.
 */
package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.exam.feature.result.presentation.ShareButton

/** The result screen's top bar: back, the title in the middle, share. */
@Composable
fun TopBarSection(info: TopBarSectionInfo2) {
    // The row is 56dp tall below the status-bar inset; both side boxes are also 56dp, so the
    // weighted title stays centred between them.
    Row(Modifier.fillMaxWidth().statusBarsPadding().height(56.dp), verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.size(56.dp)) {
            // When onBackClick is null the box stays but is empty, which keeps the title centred
            // instead of shifting it left.
            info.onBackClick?.let { IconButton(onClick = it, modifier = Modifier.size(56.dp)) { ResultScreenSingletons.lambda1Content() } }
        }
        // weight(1f) gives the title every pixel left after the two 56dp side boxes; the text is
        // centred within that width.
        Text(info.title.text(), Modifier.weight(1f), color = Color.White, style = MaterialTheme.typography.titleStyle, textAlign = TextAlign.Center)
        Box(Modifier.size(56.dp)) { ShareButton(info.onShareClick) }
    }
}

/** Today's agenda of the learning plan, or a spinner while it loads. */
@Composable
fun TextTodayAgendaSection(info: TextTodayAgendaSectionInfo, modifier: Modifier = Modifier) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so a
    // hidden screen does not keep reading the flow.
    when (val state = info.state.collectAsStateWithLifecycle().value) {
        // The spinner is centred in the same modifier the agenda would get, so it holds the
        // agenda's place while loading.
        LoadingState.Loading -> Box(modifier, contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        is LoadingState.Loaded -> TodayAgendaSection(state.agenda, modifier)
    }
}

/** The offer to learn offline, with its button to the test settings. */
@Composable
fun OfflineModeBanner(info: OfflineModeSectionInfo) {
    // The background comes before padding, so the 12dp rounded tint also covers the 12dp inner
    // padding; alpha 0.1 keeps it faint.
    Column(
        Modifier.fillMaxWidth().background(MaterialTheme.colors.neutralSecondary.copy(alpha = 0.1f), RoundedCornerShape(12.dp)).padding(12.dp)
    ) {
        Text(stringResource(StringRes.resultOfflineTitle), color = MaterialTheme.colors.neutralPrimary, style = MaterialTheme.typography.subtitleStyle)
        Spacer(Modifier.height(4.dp))
        // The click only forwards info.onClick; where it leads is up to whoever builds
        // OfflineModeSectionInfo.
        TextButton(onClick = info.onClick) { Text(stringResource(StringRes.resultOfflineAction)) }
    }
}
