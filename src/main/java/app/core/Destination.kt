package app.core

/**
 * Each destination carries a fixed route string.
 */
sealed class Destination(
    val route: String,
) {
    data object OpenProfile: Destination("profile")
    data object OpenDailyTask: Destination("daily_task")
    data object OpenDailyStreak: Destination("daily_streak")
    data object OpenTests: Destination("tests")

    /**
     * Every URL shares the route "url"; the target travels in url.
     */
    data class OpenUrl(val url: String) : Destination("url")
}
