/*
 * Records the older screens' analytics events. init() sets an initialized flag and an app id, and
 * event() writes a line to AppLog only after that. All the named methods below are thin wrappers
 * that fix an event name and a parameter map and call event(). The object also hands out two fixed
 * keys and one shared intent-extra key for the exam mode.
 */
package common

import android.content.Context

/**
 * The older screens' analytics events. The analytics service itself is not part of this build:
 * events are written to AppLog once init() ran.
 */
object Analytics {
    /**
     * Returned unchanged by key() and appKey(); nothing else in this object reads these values.
     */
    private const val KEY = "ANALYTICS_KEY_PLACEHOLDER"
    private const val APP_KEY = "ANALYTICS_APP_KEY_PLACEHOLDER"

    /**
     * Volatile so that init() on one thread is seen by event() calls on others.
     */
    @Volatile
    private var initialized = false

    /**
     * Set to the package name by init() unless setAppId() already gave a value.
     */
    @Volatile
    var appId: String? = null
        private set

    fun key(): String = KEY

    fun appKey(): String = APP_KEY

    fun init(ctx: Context) {
        initialized = true
        // The elvis keeps an id given earlier through setAppId(), so calling init() later does not
        // overwrite it.
        appId = appId ?: ctx.packageName
    }

    fun isInitialized(): Boolean = initialized

    /**
     * Ignores ctx and only stores id.
     */
    fun setAppId(ctx: Context, id: String) {
        appId = id
    }

    /**
     * Events sent before init() are dropped, not queued. For example, after init, event("shuffle",
     * mapOf("on" to "1")) logs "event shuffle {on=1}".
     */
    fun event(name: String, params: Map<String, Any?> = emptyMap()) {
        if (initialized) AppLog.log("event $name $params")
    }

    /**
     * The intent extra the older screens hand the exam mode in: the exam modes write it under
     * all three names and the exam, result and answers screens read it, so it is one key.
     */
    fun modeKey(): String = MODE_KEY

    /**
     * Returns the same key as modeKey() and getExtraKey(), so a value written under any of the
     * three names reads back under the others.
     */
    fun getExamModeKey(): String = MODE_KEY

    fun getExtraKey(): String = MODE_KEY

    private const val MODE_KEY = "exam_mode"

    /** The exam mode as analytics names it. */
    fun modeValue(mode: ExamMode): String = mode.analyticsName

    /** The older pushes' events (Analytics.events.x). */
    val events: Analytics get() = this

    /**
     * Forwards to the AnalyticsEvents object, so Analytics.AnalyticsEvents.x() and
     * AnalyticsEvents.x() are the same call.
     */
    val AnalyticsEvents: AnalyticsEvents get() = common.AnalyticsEvents

    fun sendFormCreated() = event("preferences_created")
    fun sendThemeSelected(theme: String) = event("theme_selected", mapOf("theme" to theme))
    fun sendSystemThemeToggle(on: String) = event("system_theme", mapOf("on" to on))
    /**
     * Several logged names differ from the method names (accept_answers here, open_tip,
     * confirm_exit). When searching logs, use the string, not the method name.
     */
    fun sendTicketOptionToggle(on: String) = event("accept_answers", mapOf("on" to on))
    fun sendAnswerToggle(on: String) = event("open_tip", mapOf("on" to on))
    fun sendExplainToggle(on: String) = event("explain", mapOf("on" to on))
    fun sendHintToggle(on: String) = event("confirm_exit", mapOf("on" to on))
    fun sendShuffleToggle(on: String) = event("shuffle", mapOf("on" to on))
    fun sendNotificationsToggle(on: String) = event("notifications", mapOf("on" to on))
    fun trackReferrerOfficeClick() = event("referrer_office_click")
    /**
     * Logs the enum constant's name, so renaming a NotificationType constant changes the logged
     * value.
     */
    fun pushScheduled(type: NotificationType) = event("push_scheduled", mapOf("type" to type.name))
    fun pushDelivered(number: Int) = event("push_delivered", mapOf("number" to number))
    fun notificationClicked(number: Int) = event("push_clicked", mapOf("number" to number))
    fun pushesDisabled(number: Int) = event("pushes_disabled", mapOf("number" to number))
    /**
     * Each flag becomes its own parameter, so a skip with several causes shows all of them in one
     * event.
     */
    fun pushSkipped(inForeground: Boolean, noType: Boolean, disabled: Boolean, outsideHours: Boolean) =
        event(
            "push_skipped",
            mapOf("foreground" to inForeground, "no_type" to noType, "disabled" to disabled, "outside_hours" to outsideHours)
        )

    fun trackScreen() = event("screen")
    fun trackStatisticsOpen() = event("statistics_open")
    fun resultScreenOpened() = event("result_screen_opened")
    fun nextClicked() = event("next_clicked")
    fun solveAgainClicked() = event("solve_again_clicked")
    fun showAnswersClicked() = event("show_answers_clicked")
    fun showMistakesClicked() = event("show_mistakes_clicked")
    fun shareClicked() = event("share_clicked")
    fun shareOfferShown() = event("share_offer_shown")
    fun shareOfferShareClicked() = event("share_offer_share_clicked")
    fun nonStopFinished() = event("non_stop_finished")
    fun installFinesOfferClicked() = event("install_fines_offer_clicked")
    /**
     * The place and the numeric code are passed through as given.
     */
    fun adLoadFailed(place: String, code: Int) = event("ad_load_failed", mapOf("place" to place, "code" to code))
    fun logAppearanceOpen() = event("appearance_open")
    fun logNotificationsOpen() = event("notifications_open")
    fun logTicketsOpen() = event("tickets_open")
    fun logStatReset() = event("stat_reset")
    fun logOfflineDelete() = event("offline_delete")
    fun logMediaDownloadStart() = event("media_download_start")
    fun logDownloadFinishEvent() = event("media_download_finish")
    fun logDownloadError(reason: String) = event("media_download_error", mapOf("reason" to reason))
    fun referrerPhoneClick() = event("referrer_phone_click")
    fun referrerEmailClick() = event("referrer_email_click")
    fun referrerSiteClick() = event("referrer_site_click")
    fun referrerMapClick() = event("referrer_map_click")
    fun referrerOfficesClick() = event("referrer_offices_click")
    fun referrerSocialClick(label: String) = event("referrer_social_click", mapOf("label" to label))
}
