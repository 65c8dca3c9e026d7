package common

import android.content.Context
import androidx.core.content.edit

/**
 * The reminder to rate the app: ExamApp schedules it (30 days after install, once); the screen
 * that shows it marks it shown, after which it is not scheduled again.
 */
object RateReminder {
    private const val PREF_SCHEDULED = "pref_rate_reminder_scheduled"
    private const val PREF_SHOWN = "pref_rate_reminder_shown"

    fun isShown(ctx: Context): Boolean = prefs(ctx).getBoolean(PREF_SHOWN, false)

    fun isScheduled(ctx: Context): Boolean = prefs(ctx).getBoolean(PREF_SCHEDULED, false)

    fun schedule(ctx: Context, scheduled: Boolean) {
        prefs(ctx).edit(commit = true) { putBoolean(PREF_SCHEDULED, scheduled) }
    }

    fun markShown(ctx: Context) {
        prefs(ctx).edit(commit = true) {
            putBoolean(PREF_SHOWN, true)
            putBoolean(PREF_SCHEDULED, false)
        }
    }
}
