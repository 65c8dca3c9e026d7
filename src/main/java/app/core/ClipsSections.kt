/*
 * Composables that draw parts of the clip list and the test screen. Each reads its state from
 * StateFlows in the info object it is given and sends clicks back through that object's lambdas.
 * State is collected with collectAsStateWithLifecycle, so a section recomposes when its flow emits
 * and stops collecting while the lifecycle is below started. The three dialog sections draw
 * nothing while their visible flow is false. Dismissing one only calls back, so hiding it is up to
 * whoever owns the flow. GroupsSection, SectionFooter and NoClipsPlaceholderSection never read
 * their info's isVisible flow, so they draw whenever they are composed.
 */
package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.compose.collectAsStateWithLifecycle

// The sections of the clip list and the test screen that ClipsScreen and testScreen compose.

@Composable
fun ClipsHeader() {
    // The secondary colour and caption style mark this as a small label rather than a title.
    Text(
        stringResource(R.string.clips_header),
        Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
        color = ThemeColors.getNeutralSecondary(MaterialTheme.colors),
        style = TypographyStyles.captionStyle(MaterialTheme.typography),
    )
}

/** The first-open hint about how clips are scored. */
@Composable
fun ClipsBanner() {
    // The padding before background leaves a 12/8 dp margin outside the rounded card, and the
    // second padding(12) insets the text inside it. Putting background first would paint the
    // margin too.
    Text(
        stringResource(R.string.clips_first_open_hint),
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp)
            .background(ThemeColors.getAlternativeBG(MaterialTheme.colors), RoundedCornerShape(12.dp))
            .padding(12.dp),
        color = ThemeColors.getNeutralPrimary(MaterialTheme.colors),
        style = TypographyStyles.bodyStyle(MaterialTheme.typography),
    )
}

/**
 * The list title, with 20 dp above it to separate it from the sections before it.
 */
@Composable
fun ClipsListTitle() {
    Text(
        stringResource(R.string.clips_list_title),
        Modifier.padding(horizontal = 12.dp).padding(top = 20.dp, bottom = 4.dp),
        color = ThemeColors.getNeutralPrimary(MaterialTheme.colors),
        style = TypographyStyles.sectionTitle(MaterialTheme.typography),
    )
}

/**
 * The when is used as an expression with no else branch, so adding a ClipFilter entry stops
 * compilation until it gets a label here.
 */
private fun ClipFilter.label() = when (this) {
    ClipFilter.All -> R.string.clips_tab_all
    ClipFilter.ZeroToThree -> R.string.clips_tab_zero_to_three
    ClipFilter.FourToFive -> R.string.clips_tab_four_to_five
    ClipFilter.Unviewed -> R.string.clips_tab_unviewed
}

/** The filter tabs; the selected one is filled with the brand colour. */
@Composable
fun GroupsSection(info: GroupsSectionInfo, modifier: Modifier = Modifier) {
    // When the flow emits a new selection, the whole row recomposes and every tab checks
    // isSelected again.
    val selected = info.selected.collectAsStateWithLifecycle().value
    Row(
        modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Tabs follow ClipFilter's declaration order, and the row scrolls sideways when they don't
        // fit.
        ClipFilter.entries.forEach { filter ->
            val isSelected = filter == selected
            // RoundedCornerShape(50) is in percent, which gives pill ends. A click only calls
            // onSelect, so the highlight moves only once the selected flow emits the new filter.
            Text(
                stringResource(filter.label()),
                Modifier
                    .background(
                        if (isSelected) ThemeColors.getBrandColorPrimary(MaterialTheme.colors)
                        else ThemeColors.getAlternativeBG(MaterialTheme.colors),
                        RoundedCornerShape(50),
                    )
                    .clickable { info.onSelect(filter) }
                    .padding(horizontal = 14.dp, vertical = 8.dp),
                color = if (isSelected) ThemeColors.getWarmHighlight() else ThemeColors.getNeutralPrimary(MaterialTheme.colors),
                style = MaterialTheme.typography.chipStyle,
            )
        }
    }
}

/** The "download all" button, or a progress line while clips are downloading. */
@Composable
fun SectionFooter(info: IconResources2, modifier: Modifier = Modifier) {
    // Only isDownloading decides which branch is drawn: true gives the spinner row, false the
    // button.
    if (info.isDownloading.collectAsStateWithLifecycle().value) {
        // The caller's modifier is used in both branches: with 16 dp padding on every side for
        // this row, and with 12 dp side padding for the button.
        Row(modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp)
            Spacer(Modifier.size(8.dp))
            Text(
                stringResource(R.string.downloading_clips),
                color = ThemeColors.getNeutralPrimary(MaterialTheme.colors),
                style = TypographyStyles.bodyStyle(MaterialTheme.typography),
            )
        }
    } else {
        // The button's content comes from DownloadAllButtonSingletons, and its click goes straight
        // to info.onClick.
        androidx.compose.material.Button(
            onClick = info.onClick,
            modifier = modifier.fillMaxWidth().padding(horizontal = 12.dp),
            content = DownloadAllButtonSingletons.downloadAllButtonContent,
        )
    }
}

@Composable
fun NoClipsPlaceholderSection(info: NoClipsPlaceholderSectionInfo, modifier: Modifier = Modifier) {
    // The title is fixed. Only the subtitle changes with the flow's UiText, which toText turns
    // into the shown string.
    Column(modifier.fillMaxWidth().padding(horizontal = 24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            stringResource(R.string.no_clips_title),
            color = ThemeColors.getNeutralPrimary(MaterialTheme.colors),
            style = TypographyStyles.sectionTitle(MaterialTheme.typography),
        )
        Spacer(Modifier.height(8.dp))
        Text(
            info.subtitle.collectAsStateWithLifecycle().value.toText(),
            color = ThemeColors.getNeutralSecondary(MaterialTheme.colors),
            textAlign = TextAlign.Center,
            style = TypographyStyles.bodyStyle(MaterialTheme.typography),
        )
    }
}

/** Shown while the clips are being made ready. */
@Composable
fun DownloadNextPopupSection(info: DownloadNextPopupSectionInfo) {
    // The false initial value keeps the dialog hidden until the flow gives its first value.
    if (info.visible.collectAsStateWithLifecycle(false).value) {
        // Back or an outside tap only calls onDismissRequest. The dialog stays on screen until
        // visible turns false.
        Dialog(onDismissRequest = info.onDismissRequest) {
            Row(
                Modifier
                    .background(ThemeColors.getMainBG(MaterialTheme.colors), RoundedCornerShape(20.dp))
                    .padding(20.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
                Spacer(Modifier.size(12.dp))
                Text(
                    stringResource(R.string.download_next_popup_message),
                    color = ThemeColors.getNeutralPrimary(MaterialTheme.colors),
                    style = TypographyStyles.bodyStyle(MaterialTheme.typography),
                )
            }
        }
    }
}

/** The test screen's notice that the clip got too many taps and scores 0. */
@Composable
fun ScoreSection(info: TooMuchClicksSectionInfo) {
    if (info.visible.collectAsStateWithLifecycle().value) {
        // The outside tap and the Next button both call onDismiss, so for the owner, closing the
        // notice and moving to the next clip are the same event.
        Dialog(onDismissRequest = info.onDismiss) {
            Column(
                Modifier
                    .background(ThemeColors.getMainBG(MaterialTheme.colors), RoundedCornerShape(20.dp))
                    .padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    stringResource(R.string.too_many_clicks_title),
                    color = ThemeColors.getNeutralPrimary(MaterialTheme.colors),
                    style = TypographyStyles.title(MaterialTheme.typography),
                )
                Spacer(Modifier.height(8.dp))
                Text(
                    stringResource(R.string.too_many_clicks_message),
                    color = ThemeColors.getNeutralPrimary(MaterialTheme.colors),
                    textAlign = TextAlign.Center,
                    style = TypographyStyles.bodyStyle(MaterialTheme.typography),
                )
                Spacer(Modifier.height(16.dp))
                AccentPrimaryButton(stringResource(R.string.clip_next), info.onDismiss, Modifier.fillMaxWidth())
            }
        }
    }
}

/** The test screen's debug panel: the clip, its taps, and buttons that add taps or skip the clip. */
@Composable
fun DebugSection(info: DebugSectionInfo) {
    // Because of this early return, the clipId, filename and taps flows below are collected only
    // while the panel is shown.
    if (!info.visible.collectAsStateWithLifecycle().value) return
    Dialog(onDismissRequest = info.onDismissRequest) {
        Column(
            Modifier
                .background(ThemeColors.getMainBG(MaterialTheme.colors), RoundedCornerShape(20.dp))
                .padding(16.dp),
        ) {
            val style = TypographyStyles.captionStyle(MaterialTheme.typography)
            val color = ThemeColors.getNeutralPrimary(MaterialTheme.colors)
            // Each value is shown through string interpolation, so the taps appear as their
            // toString.
            Text("Clip: ${info.clipId.collectAsStateWithLifecycle().value}", color = color, style = style)
            Text("File: ${info.filename.collectAsStateWithLifecycle().value}", color = color, style = style)
            Text("Taps: ${info.taps.collectAsStateWithLifecycle().value}", color = color, style = style)
            Spacer(Modifier.height(8.dp))
            // There is one button for each score from 0 to 5, the points range
            // ClipRepository.resolveFrameNumber documents. A click passes that score to
            // onScoreTapClick.
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                (0..5).forEach { score ->
                    Text(
                        "$score",
                        Modifier
                            .background(ThemeColors.getAlternativeBG(MaterialTheme.colors), RoundedCornerShape(12.dp))
                            .clickable { info.onScoreTapClick(score) }
                            .padding(12.dp),
                        color = color,
                    )
                }
            }
            Spacer(Modifier.height(8.dp))
            // These labels are literal strings, not string resources as in the other sections.
            AlternativeBgButton("10 random taps", info.onSpawn10RandomTapsClick, Modifier.fillMaxWidth())
            Spacer(Modifier.height(8.dp))
            AlternativeBgButton("Next clip", info.onNextClipClick, Modifier.fillMaxWidth())
            Spacer(Modifier.height(8.dp))
            // Close calls the same onDismissRequest as Back or a tap outside the dialog.
            AccentPrimaryButton("Close", info.onDismissRequest, Modifier.fillMaxWidth())
        }
    }
}
