/*
 * Draws a tappable card for one numbered video: a preview image, the number padded to two digits,
 * and a small status indicator picked from the current DownloadState. videoSection collects
 * info.state in a lifecycle-aware way and re-renders whenever the state changes. It passes the
 * state to one of the indicator composables above it, and it adds a translucent lock overlay for
 * ScoredLocked. A click or a long press sends info.videoNumber to the matching callback on info.
 * Of the indicators, only the downloading one keeps animation state; the others are plain and
 * stateless.
 */
package app.core

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Download
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

/**
 * Shows a coloured dot and the score in the CompleteState string. A score of 4 or more gets the
 * success colour and anything lower gets the error colour, so 3 is red-toned and 4 is green-toned.
 */
@Composable
fun completeStateIndicator(
    score: Int
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // This zero-content Spacer with a circular background serves as the 12dp status dot.
        Spacer(
            Modifier
                .size(12.dp)
                .background(
                    color = if (score >= 4)
                        MaterialTheme.colors.success
                    else
                        MaterialTheme.colors.error,
                    shape = CircleShape
                )
        )
        Spacer(Modifier.width(4.dp))
        Text(
            text = stringResource(ExamStrings.CompleteState, score.toString()),
            color = MaterialTheme.colors.neutralPrimary,
            style = MaterialTheme.typography.jakartaSans,
        )
    }

}

@Composable
fun downloadedStateIndicator() {
    Text(
        text = stringResource(ExamStrings.DownloadedState),
        color = MaterialTheme.colors.primaryVariant,
        style = MaterialTheme.typography.jakartaSans,
    )
}

@Composable
fun downloadingStateIndicator(
    progress: Float
) {

    Box(
        modifier = Modifier
            .padding(end = 2.dp),
        contentAlignment = Alignment.TopStart
    ) {

        // Smooths the jumps between progress updates. Each new target animates on from the current
        // animated value, so the arc grows steadily instead of snapping.
        val animatedProgress = animateFloatAsState(
            targetValue = progress,
            label = "downloading progress"
        )

        // A non-negative progress is shown as a rotating determinate indicator
        if (animatedProgress.value >= 0.0f) {
            // Spins the determinate arc one full turn per second at constant speed. Restart from 0
            // after 360 gives no visible jump, because both angles are the same orientation.
            val infiniteTransition =
                rememberInfiniteTransition(label = "infinitely rotating progress")

            val angle by infiniteTransition.animateFloat(
                initialValue = 0f,
                targetValue = 360f,
                animationSpec = infiniteRepeatable(
                    animation = tween(
                        durationMillis = 1000,
                        delayMillis = 0,
                        easing = LinearEasing
                    ),
                    repeatMode = RepeatMode.Restart
                ),
                label = "progress rotation"
            )


            CircularProgressIndicator(
                progress = animatedProgress.value,
                modifier = Modifier.size(12.dp).graphicsLayer {
                    // The angle is read inside the graphicsLayer block, so each frame only redraws
                    // the layer and does not recompose the indicator.
                    rotationZ = angle
                },
                color = MaterialTheme.colors.secondary,
                strokeWidth = 1.dp
            )
        } else {

            // A negative progress shows an indeterminate spinner. The branch test uses the
            // animated value, so a change from 0.5 to -1 keeps the determinate arc until the
            // animation crosses zero.
            CircularProgressIndicator(
                modifier = Modifier.size(12.dp),
                color = MaterialTheme.colors.secondary,
                strokeWidth = 1.dp
            )
        }


    }

}

/**
 * Decorative lock icon (null contentDescription) for the Locked state.
 */
@Composable
fun lockedStateIndicator() {
    Icon(
        painter = painterResource(DrawableRes.Locked),
        contentDescription = null,
        modifier = Modifier.size(16.dp),
        tint = MaterialTheme.colors.neutralSecondary
    )
}

/**
 * Decorative download icon for the NeedDownload state.
 */
@Composable
fun needDownloadStateIndicator() {
    Icon(
        imageVector = Icons.Rounded.Download,
        contentDescription = null,
        modifier = Modifier.size(16.dp),
        tint = MaterialTheme.colors.secondary
    )
}

/**
 * Both gestures report only videoNumber, so callers tell cards apart by that number alone.
 */
@OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)
@Composable
fun videoSection(
    info: VideoSectionInfo,
    modifier: Modifier = Modifier
) {

    // Modifier order sets the layout: the outer 6dp padding is a margin outside the shadow. The
    // click area and background fill the shadowed shape, and the last 8dp padding insets the
    // content from the background edge.
    Box(
        modifier = modifier
            .padding(6.dp)
            .examShadow(
                RoundedCornerShape(12.dp)
            )
            .combinedClickable(
                onLongClick = {
                    info.onLongPress(info.videoNumber)
                },
                onClick = {
                    info.onClick(info.videoNumber)
                }
            )
            .background(
                if (isSystemInDarkTheme())
                    brandAccent
                else
                    MaterialTheme.colors.mainBG
            ).padding(8.dp),
        contentAlignment = Alignment.TopStart
    ) {

        // Collection pauses while the lifecycle is below STARTED, so off-screen cards stop
        // following download updates.
        val currentState =
            info.state.collectAsStateWithLifecycle()

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {



            // Only plain Locked dims the preview to half opacity. ScoredLocked keeps full opacity
            // and gets the overlay further down instead.
            Image(
                painter = painterResource(info.videoPreviewResId),
                contentDescription = "video preview",
                modifier = Modifier
                    .fillMaxWidth()
                    .height(77.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .alpha(if (currentState.value is DownloadState.Locked) .5f else 1f)
            )

            Spacer(Modifier.height(8.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Absolute.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {

                // Pads to at least two digits: 7 becomes "07", 12 stays "12" and 123 stays "123".
                Text(
                    text = info.videoNumber.toString().padStart(2, '0'),
                    color = MaterialTheme.colors.neutralSecondary,
                    style = MaterialTheme.typography.h1SemiBold,
                )

                // Downloading and ScoredState are matched by type so their data can be read.
                // Locked, NeedDownload and Downloaded are matched as single values. Any other
                // state draws no indicator. ScoredLocked counts as a ScoredState here, so it still
                // shows its score under the overlay.
                when (val state = currentState.value) {
                    is DownloadState.Downloading -> downloadingStateIndicator(state.progress)
                    DownloadState.Locked -> lockedStateIndicator()
                    DownloadState.NeedDownload -> needDownloadStateIndicator()
                    DownloadState.Downloaded -> downloadedStateIndicator()
                    is DownloadState.ScoredState -> completeStateIndicator(state.score)
                    else -> {}
                }

            }

        }

        // The overlay fills the card with the card's own background colour at 40% alpha, which
        // fades everything beneath it. It then pins a lock icon to the top-end corner.
        if (currentState.value is DownloadState.ScoredState.ScoredLocked) {

            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background((
                            if (isSystemInDarkTheme())
                                brandAccent
                            else
                                MaterialTheme.colors.mainBG)
                        .copy(.4f)
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                // Unlike the small indicators, this icon has a content description, so
                // accessibility services announce the card as locked.
                Icon(
                    painter = painterResource(DrawableRes.Locked),
                    contentDescription = "locked",
                    modifier = Modifier
                        .padding(4.dp)
                        .size(16.dp)
                        .align(Alignment.TopEnd),
                    tint = MaterialTheme.colors.neutralPrimary
                )
            }
        }

    }


}
