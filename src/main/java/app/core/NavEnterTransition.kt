/*
 * Supplies the navigation host's forward enter animation as a function object that ignores its
 * scope and returns enterStartTransition.
 */
package app.core

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry

object NavEnterTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
  override fun invoke(navHostScope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition {
    return enterStartTransition
  }
}
