/*
 * Sealed set of navigation destinations, each object holding its fixed route string.
 */
package app.core

sealed class NavRoute(val route: String) {
    data object Home : NavRoute("home")
    data object LearningPlan : NavRoute("learning_plan")
    data object Settings : NavRoute("settings")
    data object Share : NavRoute("share")
}
