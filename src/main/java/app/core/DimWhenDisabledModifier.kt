/*
 * Modifier lambda that draws the modified element at half opacity.
 */
package app.core

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha

internal val DimWhenDisabledModifier: @Composable Modifier.() -> Modifier = {
    alpha(0.5f)
}
