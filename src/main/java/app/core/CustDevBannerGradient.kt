/*
 * Fills the entire draw area with a two-color linear gradient; it is called as
 * CustDevBannerGradient(drawScope) from a drawBehind block.
 */
package app.core

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

object CustDevBannerGradient {
    operator fun invoke(drawScope: DrawScope) {
        // The start point is a fixed dp offset converted by dpToPx, while the end scales with the
        // area, so a 400 by 200 px area ends at (324, 154).
        drawScope.drawRect(
            Brush.linearGradient(
                colors = listOf(Color(0xFFFF9C54), Color(0xFFFF2573)),
                start = Offset(
                    x = dpToPx(23f),
                    y = dpToPx(20f)
                ),
                end = Offset(
                    x = drawScope.size.width * 0.81f,
                    y = drawScope.size.height * 0.77f
                ),
            )
        )
    }
}
