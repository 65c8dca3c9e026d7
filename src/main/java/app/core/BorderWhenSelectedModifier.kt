/*
 * Composable modifier lambda that draws a 2 dp border in the theme's primary brand color, shaped
 * with 16 dp rounded corners.
 */
package app.core

import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal val BorderWhenSelectedModifier: @Composable Modifier.() -> Modifier = {
    border(
        width = 2.dp,
        color = AppColors.getBrandColorPrimary(MaterialTheme.colors),
        shape = RoundedCornerShape(16.dp)
    )
}
