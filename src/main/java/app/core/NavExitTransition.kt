/*
 * Supplies the navigation host's forward exit animation as a function object that ignores its
 * scope and returns exitStartTransition.
 */
package app.core

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry

object NavExitTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
  override fun invoke(navHostScope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition {
    return exitStartTransition
  }
}
