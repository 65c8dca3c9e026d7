/*
 * Creates the learning section's composable lambdas once: lambda1 wraps IconComposable for a row,
 * and lambda2 wraps TextComposable. Both have fixed keys and tracking off. iconComposable draws
 * the same icon directly.
 */
package app.core

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

internal object LearningSectionSingletons {
    val lambda1: Function3<RowScope, Composer, Int, Any?> = composableLambdaInstance(
        -63611422,
        false,
        IconComposable
    )

    val lambda2: Function2<Composer, Int, Any?> = composableLambdaInstance(
        -1510854099,
        false,
        TextComposable
    )

    /** Draws lambda1's content (IconComposable) in the caller's row, as the card's button does. */
    @Composable
    fun RowScope.iconComposable() {
        IconComposable()
    }
}
