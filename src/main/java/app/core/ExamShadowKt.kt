/*
 * Adds a clipped shadow to a modifier chain, with elevation scaled from a 30 dp base by alphaDp,
 * so 0.5 gives 15 dp and 0 gives none; the same color is used for both ambient and spot shadows.
 */
package app.core

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

fun Modifier.examShadow(
    shape: Shape,
    alphaDp: Float = 1f,
    color: Color = ThemeColors.overlayStrong
) = then(
    Modifier.shadow(
        elevation = 30.dp * alphaDp,
        shape = shape,
        clip = true,
        ambientColor = color, // Customize shadow color
        spotColor = color // Customize shadow color
    )
)
