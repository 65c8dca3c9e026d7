/*
 * Draws a seek bar section made of three parts: a rounded track whose filled part follows an
 * animated progress value, flag icons placed along it at fractional positions, and an optional row
 * of five numbered pills spanning a start-to-end range below it. SeekTrackSection overlays the
 * flags on the bottom-aligned track inside a Box and puts the pills under them in a Column.
 * Progress, flags and points all come from flows collected as Compose state, so each part redraws
 * when its flow emits. Taps on the track or the pill row become a fraction of the tapped element's
 * width and go to the one onSeek callback from SeekTrackInfo.
 */
package app.core

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

@Composable
fun Flags(
    flags: Flow<List<FlagItem>>,
    modifier: Modifier = Modifier,
) {
    Box(modifier) {
        // Starts from an empty list, so no flags are drawn until the flow first emits, and
        // collection pauses with the lifecycle.
        val flags by flags.collectAsStateWithLifecycle(listOf())
        // Every flag gets its own full-width Row stacked at the same origin in the Box, so the
        // rows overlap and only the spacer sets each flag's horizontal place.
        flags.forEach { flag ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The position is a fraction of the row width; for example, 0.25 on a 400 px row
                // starts the icon at 100 px.
                Spacer(Modifier.fillMaxWidth(flag.position))

                Icon(
                    painter = painterResource(ClipImageRes.flag),
                    contentDescription = "",
                    modifier = Modifier
                        .size(36.dp)
                        .graphicsLayer {
                            // The graphicsLayer translation moves only the drawn icon, not its
                            // layout slot, so the 36 dp icon is nudged relative to the spacer's
                            // end without shifting anything else.
                            translationY = 1f.dpToPxFloat()
                            translationX = (-13f).dpToPxFloat()
                        },
                    tint = if (flag.isCorrect) {
                        MaterialTheme.colors.success
                    } else {
                        MaterialTheme.colors.error
                    }
                )
            }
        }
    }
}

@Composable
fun Points(
    points: Flow<PointsState>,
    onSeek: (Float) -> Unit,
) {
    // Unlike Flags, this collection is not lifecycle-aware; the initial state is invisible, so
    // nothing shows until a visible state arrives.
    val points by points.collectAsState(PointsState(false, 0f, 0f))
    if (points.visible) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(22.dp)
                .pointerInput(Unit) {
                    detectTapGestures {
                        // The tap x is divided by the whole row's width, not the pill box's, so a
                        // tap at 150 px on a 300 px row seeks to 0.5 whatever the pill range is.
                        onSeek(it.x / size.width)
                    }
                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The start fraction is taken of the full row width.
            Spacer(Modifier.fillMaxWidth(points.start))
            val brandColorPrimary = MaterialTheme.colors.brandColorPrimary
            val textMeasurer = rememberTextMeasurer()
            // This width fraction applies to the space left after the spacer, so dividing by (1 -
            // start) maps it back to the full row; for start 0.2 and end 0.6, 0.4 / 0.8 = 0.5 of
            // the remaining 0.8 width, so the box ends at 0.6.
            Box(
                modifier = Modifier
                    .fillMaxWidth((points.end - points.start) / (1f - points.start))
                    .fillMaxHeight()
                    .drawWithCache {
                        onDrawBehind {
                            // Five numbered pills; only the outer ones get rounded bottom corners
                            val pillWidth = (size.width - 2.dpToPx()) / 5
                            val pillMargin = 1.dpToPx() / 2
                            // Labels run from 5 down to 1, left to right, so index 0 carries the
                            // number 5.
                            listOf(5, 4, 3, 2, 1).forEachIndexed { index, number ->
                                val spacingValue = (pillMargin + pillWidth).times(index)
                                // Only the leftmost and rightmost pills get a 4 dp radius; the
                                // middle pills get zero radius, so the else branch below draws
                                // square corners even though it passes both corners.
                                val cornerRadius = if (index == 0 || index == 4) {
                                    4f.dpToPxFloat().let { CornerRadius(it, it) }
                                } else {
                                    CornerRadius(0f, 0f)
                                }
                                drawPath(
                                    Path().apply {
                                        addRoundRect(
                                            when (index) {
                                                0 -> RoundRect(
                                                    Rect(
                                                        Offset(
                                                            spacingValue,
                                                            0f
                                                        ), Size(pillWidth, size.height)
                                                    ),
                                                    bottomLeft = cornerRadius
                                                )

                                                4 -> RoundRect(
                                                    Rect(
                                                        Offset(
                                                            spacingValue,
                                                            0f
                                                        ), Size(pillWidth, size.height)
                                                    ),
                                                    bottomRight = cornerRadius
                                                )

                                                else -> RoundRect(
                                                    Rect(
                                                        Offset(
                                                            spacingValue,
                                                            0f
                                                        ), Size(pillWidth, size.height)
                                                    ),
                                                    bottomRight = cornerRadius,
                                                    bottomLeft = cornerRadius
                                                )
                                            }
                                        )
                                    },
                                    color = brandColorPrimary
                                )
                                // The label is measured on every draw into a pill-sized fixed box
                                // with centred alignment, so it centres horizontally, and the 4.3
                                // dp top offset sets its vertical place.
                                drawText(
                                    textLayoutResult = textMeasurer.measure(
                                        text = number.toString(),
                                        style = TextStyle(
                                            color = Color.White,
                                            fontSize = 10.sp,
                                            fontWeight = FontWeight.SemiBold,
                                            fontFamily = fontFamily,
                                            textAlign = TextAlign.Center
                                        ),
                                        constraints =
                                        Constraints.fixed(pillWidth.toInt(), size.height.toInt())
                                    ),
                                    topLeft = Offset(spacingValue, 4.3f.dpToPxFloat())
                                )
                            }
                        }
                    }
            )
        }
    }
}

/**
 * Shows progress as a filled fraction of a rounded 8 dp bar and reports taps as seek fractions.
 */
@Composable
fun SeekTrack(
    progress: StateFlow<Float>,
    onSeek: (Float) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Clipping comes before the background and the child, so both the track colour and the filled
    // spacer keep the fully rounded ends.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(8.dp)
            .clip(RoundedCornerShape(50))
            .background(MaterialTheme.colors.alternativeBG)
            .pointerInput(Unit) {
                detectTapGestures {
                    // The fraction is relative to the track's own width, from 0 at the left edge
                    // to 1 at the right.
                    onSeek(it.x / size.width)
                }
            }
    ) {
        // Each new progress value is animated linearly over 100 ms, so a jump after a seek slides
        // instead of snapping; collectAsState starts from the StateFlow's current value.
        val progress by animateFloatAsState(
            targetValue = progress.collectAsState().value,
            animationSpec = tween(100, easing = LinearEasing),
            label = "progress"
        )
        // The filled width is the animated fraction of the track width.
        Spacer(
            Modifier
                .fillMaxWidth(progress)
                .fillMaxHeight()
                .background(MaterialTheme.colors.brandColorSecondary)
        )
    }
}

/**
 * Combines the track, flags and pills, wiring all three to the flows and callback in info.
 */
@Composable
fun SeekTrackSection(
    modifier: Modifier = Modifier,
    info: SeekTrackInfo,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A Box is as tall as its tallest child, so the 36 dp flag rows set its height and the
        // track sits along its bottom edge.
        Box(modifier = Modifier.fillMaxWidth()) {
            SeekTrack(
                modifier = Modifier.align(Alignment.BottomCenter),
                progress = info.progress,
                onSeek = info.onSeek
            )
            // Placed after the track, so the flags are drawn on top of it.
            Flags(modifier = Modifier.fillMaxWidth(), flags = info.flags)
        }
        // The pills share onSeek with the track, but the fractions they report are measured
        // against their own row's width.
        Points(
            points = info.points,
            onSeek = info.onSeek
        )
    }
}
