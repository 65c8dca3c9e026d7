/*
 * Shows a full-screen loading animation in which four paw prints fade in one after another and
 * then all fade out together, in a loop. A float state starts at the given progress and is
 * switched to 1f once, which starts an infinitely restarting linear animation between those two
 * values. Each paw compares that animated value with its own threshold in ProgressConsts to pick a
 * target alpha of 0 or 1. A second animation eases each paw toward that alpha. Back presses are
 * swallowed while the screen is shown.
 */
package app.core

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/**
 * The default start of -0.5 gives every cycle a stretch below zero in which no paw is visible.
 */
@Composable
fun LoadingScreen(
    progress: Float = ProgressConsts.progress
) {
    ExamTheme(
        edgeToEdge = true
    ) { Content(progress) }
}

@Composable
private fun Content(
    progress: Float
) {
    // The empty handler consumes the system back press, so it cannot leave this screen.
    BackHandler {}

    Box(modifier = Modifier
        .fillMaxSize()
        .background(
            brush = AppColors.getPurpleBackgroundGradient(MaterialTheme.colors)
        ),

        contentAlignment = Alignment.TopStart
    ) {
        // Only the animation target is held here; it keeps the starting value until the effect
        // below replaces it.
        var progress = remember { mutableFloatStateOf(progress) }

        // Runs once on first composition; changing the target from the start value to 1f is what
        // starts the looping animation.
        LaunchedEffect(Unit) {
            progress.setProgressValue(1f)
        }

        // With the default start of -0.5, each 1600 ms cycle covers 1.5 units linearly. Progress
        // crosses 0 at about 533 ms, 0.25 at 800 ms, 0.5 at about 1067 ms and 0.75 at about 1333
        // ms, then snaps back to -0.5.
        val animatedProgress = animateFloatAsState(
            targetValue = progress.getProgressValue(),
            animationSpec = infiniteRepeatable(
                tween(ProgressConsts.durationMillis, easing = LinearEasing),
                repeatMode = RepeatMode.Restart,
            ),
            label = "paws progress"
        )


        // Paws are laid out top to bottom as paw4 to paw1, so they light up from the bottom
        // upward.
        Column(
            modifier = Modifier.align(Alignment.Center),
            Arrangement.Top,
            Alignment.Start
        ) {
            // Each paw fades in once the looping progress passes its threshold
            val paw1Alpha = animateFloatAsState(
                targetValue =
                if (animatedProgress.getPawProgress().isPaw1Active()) 1f else 0f,
                label = "paw1 alpha"
            )
            val paw2Alpha = animateFloatAsState(
                targetValue =
                if (animatedProgress.getPawProgress().isPaw2Active()) 1f else 0f,
                label = "paw2 alpha"
            )

            val paw3Alpha = animateFloatAsState(
                targetValue =
                if (animatedProgress.getPawProgress().isPaw3Active()) 1f else 0f,
                label = "paw3 alpha"
            )
            val paw4Alpha = animateFloatAsState(
                targetValue =
                if (animatedProgress.getPawProgress().isPaw4Active()) 1f else 0f,
                label = "paw4 alpha"
            )

            // The 91dp offset and the horizontal mirror place this paw on the right. Paws
            // therefore alternate between the right and left sides.
            Image(
                painter = painterResource(ProgressIcons.paw),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 91.dp)
                    .scale(-1f, 1f)
                    .graphicsLayer { alpha = paw4Alpha.getPaw4Alpha() }
            )
            // The same 27dp gap is used between each pair of paws.
            Spacer(Modifier.height(27.dp))

            Image(
                painter = painterResource(ProgressIcons.paw),
                contentDescription = null,
                modifier = Modifier
                    .graphicsLayer { alpha = paw3Alpha.getPaw3Alpha() }
            )
            Spacer(Modifier.height(27.dp))

            Image(
                painter = painterResource(ProgressIcons.paw),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 91.dp)
                    .scale(-1f, 1f)
                    .graphicsLayer { alpha = paw2Alpha.getPaw2Alpha() }
            )
            Spacer(Modifier.height(27.dp))

            Image(
                painter = painterResource(ProgressIcons.paw),
                contentDescription = null,
                modifier = Modifier
                    .graphicsLayer { alpha = paw1Alpha.getPaw1Alpha() }
            )
        }

    }
}

/**
 * Thresholds are in the same units as the animated progress, so moving one shifts when its paw
 * appears within each cycle.
 */
object ProgressConsts {
    const val durationMillis = 1600
    const val progress = -0.5f
    const val PAW1_PROGRESS = 0f
    const val PAW2_PROGRESS = 0.25f
    const val PAW3_PROGRESS = 0.5f
    const val PAW4_PROGRESS = 0.75f
}

/**
 * The animation target never exceeds 1f, so the upper bound only matters for values passed in from
 * elsewhere.
 */
fun Float.isPaw1Active() =
    this >= ProgressConsts.PAW1_PROGRESS && this <= 1f

fun Float.isPaw2Active() =
    this >= ProgressConsts.PAW2_PROGRESS && this <= 1f

fun Float.isPaw3Active() =
    this >= ProgressConsts.PAW3_PROGRESS && this <= 1f

fun Float.isPaw4Active() =
    this >= ProgressConsts.PAW4_PROGRESS && this <= 1f

private fun State<Float>.getPaw1Alpha() = value

private fun State<Float>.getPaw2Alpha() = value

private fun State<Float>.getPaw3Alpha() = value

private fun State<Float>.getPaw4Alpha() = value

private fun State<Float>.getPawProgress() = value


/**
 * Writing floatValue recomposes whatever reads getProgressValue(), which makes animateFloatAsState
 * pick up the new target.
 */
private fun MutableFloatState.setProgressValue(progress: Float) {
    floatValue = progress
}

private fun MutableFloatState.getProgressValue() =
    floatValue
