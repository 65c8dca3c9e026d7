/*
 * Fixed set of analytics events, each object carrying the name string it is reported under;
 * because the class is sealed, when-expressions over it can be exhaustive.
 */
package app.core

/**
 * Analytics events
 */
sealed class AnalyticsEvent(val eventName: String) {

    data object ShownResults : AnalyticsEvent("result_any")

    data object Shown10Results : AnalyticsEvent("result_10")

    data object Shown15Results : AnalyticsEvent("result_15")

    data object Shown5Results : AnalyticsEvent("result_5")

    data object AdShown : AnalyticsEvent("show_ads")

    data object UserActivated : AnalyticsEvent("UserActivated")
}
