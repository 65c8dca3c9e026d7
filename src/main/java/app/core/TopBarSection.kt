/*
 * Shows a horizontally scrolling strip of numbered clip markers with rounded bottom corners, but
 * only when the info marks it visible. The strip collects the current clip index from a flow and
 * animates its scroll so that clip sits near the middle of the screen. Each marker collects its
 * own state and highlight flows to pick its background and text colors. Tapping a marker calls
 * that clip's onCornerClick callback.
 */
package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.core.ClipState.ErrorClipState
import app.core.ClipState.PendingClipState
import app.core.ClipState.ReadyClipState

@Composable
fun TopBarSection(
    info: TopBarSectionInfo
) {
    if (info.visible) {
        ClipsStatus(info)
    }
}

@Composable
private fun ClipsStatus(
    info: TopBarSectionInfo
) {
    val clips = info.clips
    // With no clips, nothing is drawn: no background, padding or scroll state.
    if (clips.isEmpty()) return

    val scrollState = rememberScrollState()
    val screenWidth = LocalConfiguration.current.screenWidthDp
    // Reads 0 until the flow emits, so the first effect targets the row's start.
    val currentIndex by info.currentClipIndex.collectAsStateWithLifecycle(0)

    // Scroll the row towards the current clip whenever it changes
    LaunchedEffect(currentIndex.toInt()) {
        // Example: index 10 with dpToPx(40) = 100 and dpToPx(screenWidth) = 900 gives a target of 550,
        // which puts the clip near the middle of the row. Early indices give a negative target.
        val targetScroll = currentIndex.toInt().let {
            (it * AppUtils.dpToPx(40)) - AppUtils.dpToPx(screenWidth) / 2
        }
        // Scrolling stops at the row's bounds, so a negative target from an early index ends at
        // the start.
        scrollState.animateScrollTo(targetScroll)
    }

    // The surface and background come before horizontalScroll, so they stay fixed while content
    // moves. The safe-drawing and 16/8 dp padding come after it, so they scroll with the markers.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .surface(
                shape = RoundedCornerShape(bottomStart = 20.dp, bottomEnd = 20.dp)
            )
            .background(ThemeColors.getMainBG(MaterialTheme.colors))
            .horizontalScroll(scrollState)
            .safeDrawingPadding()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Top
    ) {
        clips.forEach { clip ->
            TopBarClipItem(info = clip)
        }
    }
}

@Composable
private fun TopBarClipItem(
    info: TopBarClipItemInfo
) {
    // Falls back to ready and not highlighted until each flow emits, so a new marker first shows
    // the ready, unselected colors.
    val clipState = info.state.collectAsStateWithLifecycle(ReadyClipState).value
    val clipSelected = info.highlighted.collectAsStateWithLifecycle(false).value
    val baseModifier = Modifier
        .size(36.dp)

    // The fill depends on both state and highlight. Error uses the theme error color or its muted
    // form, ready uses brand primary or the alternative background, and pending uses success or
    // its muted form.
    val containerColor = when (clipState) {
        is ErrorClipState -> {
            if (clipSelected) {
                MaterialTheme.colors.error
            } else {
                ThemeColors.getErrorMuted(MaterialTheme.colors)
            }
        }

        is ReadyClipState -> {
            if (clipSelected) {
                ThemeColors.getBrandColorPrimary(MaterialTheme.colors)
            } else {
                ThemeColors.getAlternativeBG(MaterialTheme.colors)
            }
        }

        is PendingClipState -> {
            if (clipSelected) {
                ThemeColors.getSuccess(MaterialTheme.colors)
            } else {
                ThemeColors.getSuccessMuted(MaterialTheme.colors)
            }
        }
    }

    // Every highlighted marker uses the warm highlight for its number. Unselected markers use
    // error, neutral primary or success text, matching their state.
    val contentColor = when (clipState) {
        is ErrorClipState -> {
            if (clipSelected) {
                ThemeColors.getWarmHighlight()
            } else {
                MaterialTheme.colors.error
            }
        }

        is ReadyClipState -> {
            if (clipSelected) {
                ThemeColors.getWarmHighlight()
            } else {
                ThemeColors.getNeutralPrimary(MaterialTheme.colors)
            }
        }

        is PendingClipState -> {
            if (clipSelected) {
                ThemeColors.getWarmHighlight()
            } else {
                ThemeColors.getSuccess(MaterialTheme.colors)
            }
        }
    }

    // The circle background is drawn before the 12 dp rounded clip, so the clip only bounds the
    // click ripple and the text, not the circle.
    Box(
        modifier = baseModifier
            .background(color = containerColor, shape = CircleShape)
            .clip(RoundedCornerShape(12.dp))
            .clickable(
                onClick = { info.onCornerClick() }
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // Align center overrides the box's top-start alignment, so the number sits in the middle
        // of the 36 dp marker.
        Text(
            text = info.number.toString(),
            color = contentColor,
            modifier = Modifier
                .align(Alignment.Center),
            style = MaterialTheme.typography.clipNumber,
        )
    }
}
