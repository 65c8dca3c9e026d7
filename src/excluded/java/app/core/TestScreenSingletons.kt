/*
 * Holds composable lambdas as object-level values, so every use of one gets the same lambda
 * instance.
 */
package app.core

import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.runtime.Composable

// Composable lambdas shared by the test screen.
object TestScreenSingletons {
    /**
     * The tint is read from the colors of the enclosing MaterialTheme, so it follows the theme at
     * the call site.
     */
    val backIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Rounded.Close,
            contentDescription = "back",
            tint = ThemeColors.getNeutralSecondary(MaterialTheme.colors)
        )
    }

    /**
     * Renders TestScreen with the default state and an empty event handler, so interactions have
     * no effect.
     */
    val actionButtonLambda: @Composable () -> Unit = {
        TestScreen(
            state = TestScreenState.Defaults.current(),
            onEvent = { }
        )
    }

    /**
     * Same body as actionButtonLambda, held as a separate instance.
     */
    val actionButtonAltLambda: @Composable () -> Unit = {
        TestScreen(
            state = TestScreenState.Defaults.current(),
            onEvent = { }
        )
    }

    /**
     * Same body as actionButtonLambda, held as a third instance.
     */
    val actionButtonAlt2Lambda: @Composable () -> Unit = {
        TestScreen(
            state = TestScreenState.Defaults.current(),
            onEvent = { }
        )
    }
}
