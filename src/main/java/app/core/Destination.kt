/*
 * A closed set of navigation targets, each with a fixed route string; every Url instance shares
 * the route url.
 */
package app.core

sealed class Destination(
    val route: String,
) {
    data object Home: Destination("home")
    data object Profile: Destination("profile")
    data object DailyTask: Destination("daily_task")
    data object DailyStreak: Destination("daily_streak")
    data object Tests: Destination("tests")

    data class Url(val url: String) : Destination("url")
}
