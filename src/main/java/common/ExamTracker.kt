/*
 * Keeps a foreground clock and an on/off gate for named events. resumeSession stamps
 * SystemClock.elapsedRealtime() as an open span, pauseSession adds that span to a running total
 * and clears the stamp, and sessionTime adds any open span without closing it; these three share
 * one lock on the object. Every tracking method turns its arguments into key-value pairs and hands
 * them to track.
 */
package common

import android.content.Context
import android.os.SystemClock

/**
 * Time spent in the app (a session runs while the app is in the foreground) and the older
 * screens' tracked actions, sent as Analytics events while tracking is on.
 */
object ExamTracker {
    /**
     * Zero means no span is open; any other value is the elapsed-realtime stamp of the last
     * resume.
     */
    private var resumedAt = 0L
    /**
     * Milliseconds of closed spans; nothing here resets it, so it covers the whole process
     * lifetime.
     */
    private var sessionMillis = 0L

    /**
     * Volatile, so a change made by setTracking on one thread is seen by track on another without
     * taking the lock.
     */
    @Volatile
    private var tracking = true

    /**
     * Both accessors return the object itself, so callers using either share one clock and one
     * flag.
     */
    val instance: ExamTracker get() = this

    val events: ExamTracker get() = this

    @Synchronized
    fun resumeSession() {
        // A second resume without a pause keeps the first stamp, so the open span is not
        // shortened.
        if (resumedAt == 0L) resumedAt = SystemClock.elapsedRealtime()
    }

    @Synchronized
    fun pauseSession() {
        // Example: resume at 10000 and pause at 25000 add 15000 ms and clear the stamp; a further
        // pause with no resume adds nothing.
        if (resumedAt != 0L) {
            sessionMillis += SystemClock.elapsedRealtime() - resumedAt
            resumedAt = 0L
        }
    }

    /** Foreground time of this process so far. */
    @Synchronized
    fun sessionTime(): Long =
        sessionMillis + if (resumedAt != 0L) SystemClock.elapsedRealtime() - resumedAt else 0L

    fun setTracking(on: Boolean) {
        tracking = on
    }

    /**
     * Events raised while tracking is off are dropped, not kept for later; a call with no params
     * sends an empty map.
     */
    private fun track(name: String, vararg params: Pair<String, Any?>) {
        if (tracking) Analytics.event(name, mapOf(*params))
    }

    fun logScreen(screen: String) = track("screen", "name" to screen)
    fun trackScreenResume() = track("screen_resume")
    fun trackFormResumed() = track("form_resumed")
    fun resumed() = track("resumed")
    fun learn() = track("learn")
    fun privacy() = track("privacy")
    fun startTest() = track("start_test")
    fun writeDevelopers() = track("write_developers")
    fun onPddOpened() = track("pdd_opened")
    fun onExpressStarted() = track("express_started")
    fun onExpressResumed() = track("express_resumed")
    fun expressNextClicked() = track("express_next")
    fun expressAnswersClicked() = track("express_answers")
    fun answersOpened(kind: String) = track("answers_opened", "kind" to kind)
    fun trackOpen() = track("answers_review_open")
    fun dailyStreak(from: String) = track("daily_streak", "from" to from)
    fun resultsAction(action: String) = track("results_action", "action" to action)
    fun resultShown(questions: Int, right: Int, wrong: Int) =
        track("result_shown", "questions" to questions, "right" to right, "wrong" to wrong)
    fun trackAction(actionType: String) = track("action", "type" to actionType)
    fun syncPurchases(from: String) = track("sync_purchases", "from" to from)
    fun trackPaywallOpen(from: String) = track("paywall_open", "from" to from)
    fun trackBuyScreenEvent(context: Context, from: String) = track("buy_screen", "from" to from)
    fun trackSkuSelected(context: Context, from: String, productType: String) =
        track("sku_selected", "from" to from, "product_type" to productType)
    fun trackPurchaseClick(context: Context, from: String, productType: String) =
        track("purchase_click", "from" to from, "product_type" to productType)
    fun trackPurchaseSuccess(context: Context, from: String, productId: String, productType: String) =
        track("purchase_success", "from" to from, "product_id" to productId, "product_type" to productType)
    fun trackStatisticsTab(tab: String) = track("statistics_tab", "tab" to tab)
    fun trackResetProgress() = track("reset_progress")
    fun trackAppearanceOpened() = track("appearance_opened")
    fun trackNotificationsOpened() = track("notifications_opened")
    fun trackTicketsOpened() = track("tickets_opened")
    fun trackThemeSelected(light: Boolean) = track("theme_selected", "light" to light)
    fun setSystemThemeEnabled(on: Boolean) = track("system_theme", "on" to on)
    fun trackAnswerChanged(on: Boolean) = track("answer_setting", "on" to on)
    fun trackExplainChanged(on: Boolean) = track("explain_setting", "on" to on)
    fun trackHintChanged(on: Boolean) = track("hint_setting", "on" to on)
    fun trackShuffleChanged(on: Boolean) = track("shuffle_setting", "on" to on)
    fun trackNotificationsToggled(on: Boolean) = track("notifications_setting", "on" to on)
}
