package common

/** The older screens' feature events (also Analytics.AnalyticsEvents), sent as Analytics events. */
object AnalyticsEvents {
    fun trackExpressOpen() = Analytics.event("express_open")
    fun trackExamStart(screen: String) = Analytics.event("exam_start", mapOf("screen" to screen))
}
