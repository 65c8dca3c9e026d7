/*
 * Draws a shimmer placeholder. An infinite transition moves a progress value from 0 to 1 every
 * 1200ms at a linear pace. drawBehind paints a horizontal gradient band whose centre follows that
 * progress, on top of the shape-clipped fill.
 */
package app.core

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp

/**
 * A loading placeholder: a [shape] in [fixColor] with a band of [startShimmerColor], [imageSize]
 * wide, sweeping across it from left to right again and again.
 */
@Composable
fun ShimmerBox(modifier: Modifier, shape: Shape, fixColor: Color, startShimmerColor: Color, imageSize: Dp) {
    // progress is read only inside drawBehind, so each animation frame redraws the box without
    // recomposing it.
    val progress by rememberInfiniteTransition(label = "shimmer").animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(durationMillis = 1200, easing = LinearEasing)),
        label = "shimmer band",
    )
    // clip comes first, so both the fill and the band drawn after it keep to the shape.
    Box(
        modifier = modifier
            .clip(shape)
            .background(fixColor)
            .drawBehind {
                val band = imageSize.toPx()
                // The centre runs from -band to width + band, so the band starts and ends fully
                // outside the box; for width 300px and band 100px, progress 0 gives -100, 0.5
                // gives 150 and 1 gives 400.
                val center = -band + progress * (size.width + 2 * band)
                // The rect fills the whole box; outside startX..endX the gradient clamps to its
                // end colour, fixColor, so only the band stands out.
                drawRect(
                    Brush.horizontalGradient(
                        listOf(fixColor, startShimmerColor, fixColor),
                        startX = center - band / 2,
                        endX = center + band / 2,
                    )
                )
            }
    )
}
