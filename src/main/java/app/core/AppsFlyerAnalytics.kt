/*
 * Keeps a count of finished tests in its own preferences file and sends an AppsFlyer event for
 * every watched ad and at the milestone counts. track logs each event before handing it to the SDK
 * with no extra values.
 */
package app.core

import android.content.Context
import com.appsflyer.AppsFlyerLib

/**
 * The install-attribution events (AnalyticsEvent) sent to AppsFlyer: every watched ad, and the
 * first, fifth, tenth and fifteenth finished test.
 */
class AppsFlyerAnalytics(private val context: Context) {
    private val prefs = context.getSharedPreferences("apps_flyer_analytics", Context.MODE_PRIVATE)

    fun recordAdWatched() {
        track(AnalyticsEvent.AdShown)
    }

    fun trackFirstExamAttempt() {
        // The count is stored before the check: the fifth call sends Shown5Results, the sixth
        // sends nothing, and calls past 15 only raise the count.
        val results = prefs.getInt(RESULTS_KEY, 0) + 1
        prefs.edit().putInt(RESULTS_KEY, results).apply()
        when (results) {
            1 -> track(AnalyticsEvent.ShownResults)
            5 -> track(AnalyticsEvent.Shown5Results)
            10 -> track(AnalyticsEvent.Shown10Results)
            15 -> track(AnalyticsEvent.Shown15Results)
        }
    }

    private fun track(event: AnalyticsEvent) {
        Logger2.d("AppsFlyer: ${event.eventName}")
        AppsFlyerLib.getInstance().logEvent(context, event.eventName, null)
    }

    private companion object {
        const val RESULTS_KEY = "shown_results"
    }
}
