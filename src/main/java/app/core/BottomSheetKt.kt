/*
 * Shows a modal sheet that rises from the bottom over a dimmed backdrop, and calls onFinished once
 * the sheet has closed and the backdrop has faded. One AnchoredDraggableState, anchored at offset
 * 0 and at the sheet height, drives everything that acts on the sheet: its translation, direct
 * drags, backdrop taps, the close lambda handed to content, and a nested scroll connection that
 * passes drags and flings the content does not use on to the sheet. Three effects set the timing.
 * The backdrop starts fading in at once, the sheet opens after 600 ms, and any later return to
 * Closed fades the backdrop for 300 ms before onFinished runs. The visible flag controls back
 * handling, backdrop taps, direct drags, the drag handle and post-scroll drags.
 */
package app.core

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.calculateTargetValue
import androidx.compose.animation.core.exponentialDecay
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.rememberSplineBasedDecay
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.DraggableAnchors
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.anchoredDraggable
import androidx.compose.foundation.gestures.animateTo
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.abs

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun BottomSheet(
    visible: Boolean,
    onFinished: () -> Unit,
    content: @Composable (close: () -> Unit) -> Unit
) {
    // While visible, back calls onFinished directly, so the sheet does not animate closed and the
    // 300 ms fade is skipped.
    BackHandler(onBack = if (visible) ({ onFinished() }) else ({}))

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        val sheetState = remember {
            // positionalThreshold returns the whole distance it is given, so a slow release only
            // changes anchor once the sheet has been dragged all the way. Short of that, the sheet
            // moves to the next anchor only when the release velocity exceeds the value
            // AppUtils.dpToPxFloat returns for 1000f.
            AnchoredDraggableState(
                initialValue = SheetState.Closed,
                positionalThreshold = { it },
                velocityThreshold = { AppUtils.dpToPxFloat(1000f) },
                snapAnimationSpec = spring(),
                decayAnimationSpec = exponentialDecay()
            )
        }

        val scope = rememberCoroutineScope()

        // Target alpha for the backdrop. Background animates toward it, so changing it from 0 to 1
        // fades the dim in over 300 ms.
        var alphaValue by remember { mutableFloatStateOf(0f) }

        LaunchedEffect(Unit) {
            alphaValue = 1f
        }

        Background(
            alpha = alphaValue,
            enabled = visible,
            onClick = {
                if (sheetState.currentValue == SheetState.Opened) {
                    // Only a sheet that has settled at Opened is closed, so taps during the
                    // opening animation do nothing. Closing then triggers the effect keyed on
                    // currentValue.
                    scope.launch { sheetState.animateTo(SheetState.Closed) }
                }
            }
        )

        // Stays false until the opening starts, so the effect keyed on currentValue does not treat
        // the initial Closed value as a dismissal.
        var active by remember { mutableStateOf(false) }

        // Waits 600 ms while the backdrop fade-in is under way, then slides the sheet up from its
        // Closed anchor.
        LaunchedEffect(Unit) {
            delay(600)
            active = true
            sheetState.animateTo(SheetState.Opened)
        }

        LaunchedEffect(sheetState.currentValue) {
            // Reruns whenever currentValue changes. Example: after the sheet has opened, dragging
            // it down to Closed sets alphaValue to 0, waits out the 300 ms Background tween, then
            // calls onFinished.
            if (active && sheetState.currentValue == SheetState.Closed) {
                alphaValue = 0f
                delay(300)
                onFinished()
            }
        }

        val decaySpec = rememberSplineBasedDecay<Float>()

        // The nested scroll connection is remembered once, so it reads visible through this holder
        // to see the latest value rather than the first.
        val currentVisible by rememberUpdatedState(visible)

        val nestedScrollConnection = remember {
            // Whether the content left the last drag unconsumed; reset to null once a fling is handled.
            var touchSlopReached: Boolean? = false

            object : NestedScrollConnection {
                override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                    // Applies only while the sheet is pushed down (offset above 0) and the gesture
                    // moves up. The sheet is pulled back toward Opened before the content can
                    // scroll, and the whole delta is reported as consumed. Fling deltas are scaled
                    // to a tenth, so a content fling only nudges the sheet.
                    val toFling = sheetState.requireOffset() > 0f && available.y < 0f
                    return if (toFling) {
                        val factor = if (source == NestedScrollSource.Fling) 0.1f else 1f
                        sheetState.dispatchRawDelta(available.y * factor)
                        available
                    } else {
                        Offset.Zero
                    }
                }

                override fun onPostScroll(
                    consumed: Offset,
                    available: Offset,
                    source: NestedScrollSource
                ): Offset {
                    if (!currentVisible) return Offset.Zero
                    if (source == NestedScrollSource.Drag) {
                        // A drag the content did not consume at all means the content is at its
                        // scroll edge, so onPreFling lets the sheet take over this gesture's
                        // fling.
                        touchSlopReached = abs(consumed.y) == 0f
                    }
                    // Whatever the content leaves unused, such as a downward drag past its top,
                    // moves the sheet directly, again at a tenth for flings.
                    return if (abs(available.y) > 0f) {
                        val factor = if (source == NestedScrollSource.Fling) 0.1f else 1f
                        sheetState.dispatchRawDelta(available.y * factor)
                        available
                    } else {
                        Offset.Zero
                    }
                }

                override suspend fun onPreFling(available: Velocity): Velocity {
                    return if (touchSlopReached == true) {
                        // Projects where a spline decay would carry the sheet from its current
                        // offset, then closes it if that point lies past half the Closed anchor.
                        // Example: for an 800 px sheet, Closed sits at 800; starting from offset
                        // 150, a projected 450 is past 400, so the sheet closes. Returning all of
                        // available keeps the content from flinging.
                        val target = decaySpec.calculateTargetValue(sheetState.offset, available.y)
                        if (target > sheetState.anchors.positionOf(SheetState.Closed) / 2) {
                            sheetState.animateTo(SheetState.Closed)
                        } else {
                            sheetState.animateTo(SheetState.Opened)
                        }
                        touchSlopReached = null
                        available
                    } else {
                        super.onPreFling(available)
                    }
                }

                override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
                    // The sheet settles here only when the content consumed the last drag (false),
                    // using the velocity left over after the content's own fling. Null means
                    // onPreFling already settled this gesture.
                    return if (touchSlopReached != false) {
                        super.onPostFling(consumed, available)
                    } else {
                        val target = decaySpec.calculateTargetValue(sheetState.offset, available.y)
                        if (target > sheetState.anchors.positionOf(SheetState.Closed) / 2) {
                            sheetState.animateTo(SheetState.Closed)
                        } else {
                            sheetState.animateTo(SheetState.Opened)
                        }
                        touchSlopReached = null
                        available
                    }
                }
            }
        }

        val interactionSource = remember { MutableInteractionSource() }

        // The no-op clickable without indication takes taps on the sheet, so they never reach the
        // backdrop underneath, whose click closes an opened sheet.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .windowInsetsPadding(
                    WindowInsets.safeDrawing.only(WindowInsetsSides.Top)
                )
                .graphicsLayer {
                    // 0 shows the sheet fully; an offset equal to its height places it just below
                    // the bottom edge.
                    translationY = sheetState.requireOffset()
                }
                .nestedScroll(nestedScrollConnection)
                .conditional(visible) {
                    anchoredDraggable(sheetState, Orientation.Vertical)
                }
                .align(Alignment.BottomCenter)
                .background(
                    AppColors.getMainBG(MaterialTheme.colors),
                    RoundedCornerShape(16.dp, 16.dp)
                )
                .clickable(interactionSource = interactionSource, indication = null, onClick = {})
                .onSizeChanged { size ->
                    sheetState.updateAnchors(
                        DraggableAnchors {
                            // Anchors are rebuilt on every size change, so Closed follows the
                            // current height. Example: a 600 px tall sheet is hidden at
                            // translationY 600.
                            SheetState.Opened at 0f
                            SheetState.Closed at size.height.toFloat()
                        }
                    )
                },
            contentAlignment = Alignment.TopStart
        ) {
            // The drag handle is drawn only while visible.
            if (visible) {
                Spacer(
                    modifier = Modifier
                        .padding(top = 4.dp)
                        .align(Alignment.TopCenter)
                        .height(4.dp)
                        .width(36.dp)
                        .background(
                            AppColors.getAlternativeBG2(MaterialTheme.colors),
                            RoundedCornerShape(50)
                        )
                )
            }
            // The close lambda animates to Closed only from Opened. Reaching Closed then runs the
            // fade and onFinished through the effect keyed on currentValue.
            content {
                if (sheetState.currentValue == SheetState.Opened) {
                    scope.launch { sheetState.animateTo(SheetState.Closed) }
                }
            }
        }
    }
}

@Composable
private fun Background(alpha: Float, enabled: Boolean, onClick: () -> Unit) {
    val interactionSourceBack = remember { MutableInteractionSource() }
    // Each change of alpha animates over 300 ms, the same length as the delay the caller waits
    // before onFinished.
    val animatedAlpha by animateFloatAsState(
        targetValue = alpha,
        animationSpec = tween(300),
        label = "backAlpha"
    )
    // A full-screen 40% black layer beneath the sheet, scaled by animatedAlpha, so at 1 the screen
    // is dimmed by 40%. Taps reach onClick only while enabled, and they show no ripple.
    Spacer(
        modifier = Modifier
            .fillMaxSize()
            .graphicsLayer { this.alpha = animatedAlpha }
            .clickable(
                interactionSource = interactionSourceBack,
                indication = null,
                enabled = enabled,
                onClick = onClick
            )
            .background(Color.Black.copy(alpha = 0.4f))
    )
}

/** Where the bottom sheet rests: fully opened, or closed below the screen. */
enum class SheetState { Opened, Closed }
