/*
 * Exposes lazy-grid item placement animation as a plain function that takes the item scope as an
 * argument instead of needing it as a receiver.
 */
package app.core

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.VisibilityThreshold
import androidx.compose.animation.core.spring
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntOffset

object LazyGridPlacementAnimations {
    /**
     * The default spec is a medium-low stiffness spring that stops once the offset is within
     * IntOffset's visibility threshold; the placement animation is chained onto the given
     * modifier.
     */
    @OptIn(ExperimentalFoundationApi::class)
    fun animateItemPlacement(
        scope: LazyGridItemScope,
        modifier: Modifier,
        spec: FiniteAnimationSpec<IntOffset> = spring(
            stiffness = Spring.StiffnessMediumLow,
            visibilityThreshold = IntOffset.VisibilityThreshold
        )
    ): Modifier = with(scope) { modifier.animateItemPlacement(spec) }
}
