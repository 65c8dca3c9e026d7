/*
 * Supplies the navigation host's back-navigation exit animation as a function object that ignores
 * its scope and returns exitEndTransition.
 */
package app.core

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry

object NavPopExitTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
  override fun invoke(navHostScope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition {
    return exitEndTransition
  }
}
