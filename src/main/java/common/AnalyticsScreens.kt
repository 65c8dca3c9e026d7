package common

/** The older screens' screen events: a screen that goes to the background is reported by name. */
object AnalyticsScreens {
    fun onScreenPaused(screen: String) = Analytics.event("screen_paused", mapOf("screen" to screen))
}
