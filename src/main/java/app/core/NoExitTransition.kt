/*
 * Supplies ExitTransition.None as the NavHost exit transition, so a screen being navigated away
 * from vanishes without any animation.
 */
package app.core

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry

internal object NoExitTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(navHostScope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition {
        return ExitTransition.None
    }
}
