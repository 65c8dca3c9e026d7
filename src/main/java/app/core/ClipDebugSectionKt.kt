/*
 * Shows a modal dialog for inspecting one HazardClip and setting its point score. ClipDebugSection
 * collects the clip flow and then that clip's own DownloadState flow, and turns the state into
 * locked and downloaded flags and a current score. It passes these to private sections: a header
 * with preview, number and state name, a banner for a locked or not-downloaded clip, and a row of
 * point buttons. A chosen score leaves only through info.onScoreChanged, so the highlighted button
 * moves only after the state flow emits a scored state carrying that value.
 */
package app.core

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.FileDownloadOff
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.compose.collectAsStateWithLifecycle

/**
 * Entry point for the dialog; both outside dismissal and the Close button call the same
 * info.onDismissRequest, so the caller owns hiding it.
 */
@Composable
fun ClipDebugSection(
    info: ClipDebugSectionInfo,
    modifier: Modifier = Modifier,
) {
    Dialog(
        onDismissRequest = info.onDismissRequest,
    ) {
        // Collected inside the Dialog content, so a new clip emission recomposes only the dialog
        // body.
        val clip: HazardClip? by info.clip.collectAsStateWithLifecycle()
        // While the flow holds null, the content lambda returns before emitting anything, so the
        // dialog window has no visible body.
        val clipState = clip ?: return@Dialog
        // This second collection subscribes to the per-clip state, so a download or scoring update
        // recomposes the dialog even when the clip object itself is unchanged.
        val downloadState: DownloadState = clipState.state.collectAsStateWithLifecycle().value

        Column(
            modifier = modifier
                .fillMaxWidth()
                .background(
                    MaterialTheme.colors.surface,
                    RoundedCornerShape(20.dp)
                )
                .padding(16.dp),
        ) {
            MainInfo(clip = clipState)

            // Worked cases: ScoredLocked is locked and downloaded; Locked is locked but not
            // downloaded; ScoredUnlocked and Downloaded are downloaded only; any other state is
            // neither, which is the only case that shows the "Not downloaded" banner.
            val isLocked = downloadState is DownloadState.ScoredState.ScoredLocked
                    || downloadState == DownloadState.Locked
            val isDownloaded = downloadState is DownloadState.ScoredState.ScoredLocked
                    || downloadState is DownloadState.ScoredState.ScoredUnlocked
                    || downloadState == DownloadState.Downloaded

            // At most one banner appears, because the second test requires !isLocked.
            if (isLocked) {
                Spacer(modifier = Modifier.height(16.dp))
                LockedInfo()
            }

            if (!isLocked && !isDownloaded) {
                Spacer(modifier = Modifier.height(16.dp))
                NotDownloadedInfo()
            }

            Spacer(modifier = Modifier.height(16.dp))

            // -1 means "no score yet", and -1 is also one of the selectable values, so an unscored
            // Downloaded clip shows the -1 button as selected.
            val score = when (downloadState) {
                is DownloadState.ScoredState.ScoredLocked -> downloadState.score
                is DownloadState.ScoredState.ScoredUnlocked -> downloadState.score
                else -> -1
            }

            // isDownloaded acts as the enable flag, so a clip that is locked but not downloaded
            // (plain Locked) gets every point button disabled.
            SetPointsInfo(
                score = score,
                isLocked = isLocked,
                isEnabled = isDownloaded,
                onScoreChanged = info.onScoreChanged,
            )

            Spacer(modifier = Modifier.height(16.dp))

            AlternativeBgButton(
                text = "Close",
                onClick = info.onDismissRequest,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

/**
 * Fixed-height banner with a lock icon and label in the brand color, shown for locked states.
 */
@Composable
private fun LockedInfo() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .background(
                AppColors.getAlternativeBG(MaterialTheme.colors),
                RoundedCornerShape(16.dp)
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center,
    ) {
        Icon(
            imageVector = Icons.Rounded.Lock,
            contentDescription = null,
            tint = AppColors.getBrandColorPrimary(MaterialTheme.colors),
        )

        Spacer(modifier = Modifier.width(8.dp))

        Text(
            text = "Locked",
            color = AppColors.getBrandColorPrimary(MaterialTheme.colors),
            style = TypographyStyles.bodyStyle(MaterialTheme.typography),
        )
    }
}

/**
 * Header row: a static preview image, the clip number in a small circle, the video file name and a
 * readable state name.
 */
@Composable
private fun MainInfo(clip: HazardClip) {
    Row(
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        Image(
            painter = painterResource(R.drawable.clip_preview),
            contentDescription = null,
            modifier = Modifier
                .height(70.dp)
                .clip(RoundedCornerShape(16.dp)),
        )

        Spacer(modifier = Modifier.width(16.dp))

        Column {
            Box(
                modifier = Modifier
                    .size(18.dp)
                    .background(MaterialTheme.colors.primaryVariant, CircleShape)
            ) {
                Text(
                    text = clip.number.toString(),
                    color = AppColors.warmHighlight,
                    modifier = Modifier
                        .align(Alignment.Center),
                    style = TypographyStyles.scoreStyle(MaterialTheme.typography),
                )
            }

            Spacer(modifier = Modifier.height(6.dp))

            Text(
                text = "File name: ${clip.videoFileName}",
                color = AppColors.getNeutralPrimary(MaterialTheme.colors),
                style = TypographyStyles.captionStyle(MaterialTheme.typography)
            )

            Spacer(modifier = Modifier.height(4.dp))

            // The runtime class name is shortened by removing the DownloadState prefix, so a
            // ScoredLocked instance reads as "ScoredState.ScoredLocked". qualifiedName is null for
            // anonymous or local classes, and the template then prints "null". The value is read
            // once here rather than collected.
            Text(
                text = "State: ${clip.state.value::class.qualifiedName?.removePrefix("${DownloadState::class.qualifiedName}.")}",
                color = AppColors.getNeutralPrimary(MaterialTheme.colors),
                style = TypographyStyles.captionStyle(MaterialTheme.typography)
            )
        }
    }
}

/**
 * Same layout as LockedInfo but with a download-off icon, shown when the clip is neither locked
 * nor downloaded.
 */
@Composable
private fun NotDownloadedInfo() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .background(
                AppColors.getAlternativeBG(MaterialTheme.colors),
                RoundedCornerShape(16.dp)
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center,
    ) {
        Icon(
            imageVector = Icons.Rounded.FileDownloadOff,
            contentDescription = null,
            tint = AppColors.getBrandColorPrimary(MaterialTheme.colors),
        )

        Spacer(modifier = Modifier.width(8.dp))

        Text(
            text = "Not downloaded",
            color = AppColors.getBrandColorPrimary(MaterialTheme.colors),
            style = TypographyStyles.bodyStyle(MaterialTheme.typography),
        )
    }
}

/**
 * Draws seven buttons for points -1 through 5 in a FlowRow. maxItemsInEachRow is Int.MAX_VALUE, so
 * rows wrap by available width alone. Example: locked with score 3 enables 0..5 and disables -1.
 * Not downloaded disables all seven.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun SetPointsInfo(
    score: Int,
    isLocked: Boolean,
    isEnabled: Boolean,
    onScoreChanged: (Int) -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        Text(
            text = "Set points",
            color = AppColors.getNeutralSecondary(MaterialTheme.colors),
            style = TypographyStyles.captionStyle(MaterialTheme.typography)
        )

        Spacer(modifier = Modifier.height(8.dp))

        FlowRow(
            horizontalArrangement = Arrangement.Start,
            verticalArrangement = Arrangement.Top,
            maxItemsInEachRow = Int.MAX_VALUE,
        ) {
            (-1..5).forEach { points ->
                // A locked clip that already has a score cannot be reset to -1
                val isClickable = isEnabled && !(isLocked && score >= 0 && points == -1)
                // clip comes before background so the fill is rounded. The flag and
                // DimWhenDisabledModifier are passed to conditional before the click handler, and
                // the border pairing follows it. A 16 dp border shape matches the clip.
                Box(
                    modifier = Modifier
                        .padding(end = 8.dp, bottom = 8.dp)
                        .size(48.dp)
                        .clip(RoundedCornerShape(16.dp))
                        .conditional(!isClickable, DimWhenDisabledModifier)
                        .background(AppColors.getAlternativeBG(MaterialTheme.colors))
                        .clickable {
                            // clickable stays attached even for disabled buttons, so this guard is
                            // what keeps onScoreChanged from firing for them.
                            if (isClickable) {
                                onScoreChanged(points)
                            }
                        }
                        .conditional(score == points, BorderWhenSelectedModifier),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Text(
                        modifier = Modifier.align(Alignment.Center),
                        text = "$points",
                        color = AppColors.getBrandColorPrimary(MaterialTheme.colors),
                        style = TypographyStyles.bodyStyle(MaterialTheme.typography)
                    )
                }
            }
        }
    }
}
