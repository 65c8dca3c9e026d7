/*
 * Supplies the navigation host's back-navigation enter animation as a function object that ignores
 * its scope and returns enterEndTransition.
 */
package app.core

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry

object NavPopEnterTransition :
  (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
  override fun invoke(navHostScope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition {
    return enterEndTransition
  }
}
