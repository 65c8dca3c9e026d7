package common

import android.content.Context
import androidx.core.content.edit
import org.joda.time.LocalDate

/**
 * The daily streak: the days in a row on which the app was used (StartupTasks records each day
 * the app starts). A day missed starts the streak again.
 */
object StreakCalculator {
    private const val PREF_LAST_DAY = "pref_streak_last_day"
    private const val PREF_LENGTH = "pref_streak_length"

    fun recordDay(ctx: Context, day: LocalDate) {
        val last = prefs(ctx).getString(PREF_LAST_DAY, null)?.let { LocalDate.parse(it) }
        if (last == day) return
        val length = if (last == day.minusDays(1)) prefs(ctx).getInt(PREF_LENGTH, 0) + 1 else 1
        prefs(ctx).edit(commit = true) {
            putString(PREF_LAST_DAY, day.toString())
            putInt(PREF_LENGTH, length)
        }
    }

    /** Whether [day] already counts for the streak. */
    fun isPassed(ctx: Context, day: LocalDate): Boolean =
        prefs(ctx).getString(PREF_LAST_DAY, null)?.let { LocalDate.parse(it) } == day

    /** The streak as it stands: the days in a row up to today or yesterday, else 0. */
    fun streakLength(ctx: Context): Int {
        val last = prefs(ctx).getString(PREF_LAST_DAY, null)?.let { LocalDate.parse(it) } ?: return 0
        return if (!last.isBefore(LocalDate.now().minusDays(1))) prefs(ctx).getInt(PREF_LENGTH, 0) else 0
    }
}
