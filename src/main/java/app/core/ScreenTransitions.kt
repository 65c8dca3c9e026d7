/*
 * Builds four horizontal slide-and-fade screen transitions that share one emphasized easing curve,
 * plus getter functions that return them.
 */
package app.core

import android.graphics.Path
import android.view.animation.PathInterpolator
import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import kotlin.math.roundToInt

/**
 * The path runs from (0,0) to (1,1) in two cubic segments and passes through (0.166666, 0.4), so
 * progress reaches 0.4 in the first sixth of the time and then eases toward 1.
 */
val emphasizedInterpolator : PathInterpolator = PathInterpolator(Path().apply {
    moveTo(0f, 0f)
    cubicTo(0.05f, 0f, 0.133333f, 0.06f, 0.166666f, 0.4f)
    cubicTo(0.208333f, 0.82f, 0.25f, 1f, 1f, 1f)
})

/**
 * All four easing functions use the same curve, so enter and exit slides move alike.
 */
fun easeEnterStart(input: Float): Float = emphasizedInterpolator.getInterpolation(input)
fun easeExitStart(input: Float): Float = emphasizedInterpolator.getInterpolation(input)

fun easeEnterEnd(input: Float): Float = emphasizedInterpolator.getInterpolation(input)
fun easeExitEnd(input: Float): Float = emphasizedInterpolator.getInterpolation(input)

/**
 * Start variants use a negative offset of width / 3.5, and End variants a positive one. For width
 * 1080 that is about 308.6 px before roundToInt.
 */
val enterStartTransition =
    slideInHorizontally(
        initialOffsetX = { (-it / 3.5f).roundToInt() },
        animationSpec = tween(500, easing = { easeEnterStart(it) })
    ) + fadeIn(
        animationSpec = tween(
            durationMillis = (250.0f).roundToInt(),
            delayMillis = (155.0f).roundToInt(),
            easing = EaseInOut
        )
    )

/**
 * The fade-in starts 155 ms into the 500 ms slide and lasts 250 ms, so it ends at 405 ms.
 */
val enterEndTransition =
    slideInHorizontally(
        initialOffsetX = { (it / 3.5f).roundToInt() },
        animationSpec = tween(500, easing = { easeEnterEnd(it) })
    ) + fadeIn(
        animationSpec = tween(
            durationMillis = (250.0f).roundToInt(),
            delayMillis = (155.0f).roundToInt(),
            easing = EaseInOut
        )
    )

/**
 * The fade-out starts at once and ends at 215 ms, well before the 500 ms slide finishes.
 */
val exitStartTransition =
    slideOutHorizontally(
        targetOffsetX = { (-it / 3.5f).roundToInt() },
        animationSpec = tween(500, easing = { easeExitStart(it) })
    ) + fadeOut(
        animationSpec = tween(
            durationMillis = (215.0f).roundToInt(),
            delayMillis = 0,
            easing = EaseInOut
        )
    )

val exitEndTransition =
    slideOutHorizontally(
        targetOffsetX = { (it / 3.5f).roundToInt() },
        animationSpec = tween(500, easing = { easeExitEnd(it) })
    ) + fadeOut(
        animationSpec = tween(
            durationMillis = (215.0f).roundToInt(),
            delayMillis = 0,
            easing = EaseInOut
        )
    )

// The transitions in the getter form that the NavHosts pass.
@JvmName("enterStartTransitionOf") fun getEnterStartTransition() = enterStartTransition
/**
 * Each getter returns the same shared transition object on every call.
 */
@JvmName("enterEndTransitionOf") fun getEnterEndTransition() = enterEndTransition
@JvmName("exitStartTransitionOf") fun getExitStartTransition() = exitStartTransition
@JvmName("exitEndTransitionOf") fun getExitEndTransition() = exitEndTransition
