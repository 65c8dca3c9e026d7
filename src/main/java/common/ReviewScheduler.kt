package common

import android.content.Context
import androidx.core.content.edit
import org.fenromex.ExamApp
import org.joda.time.Days
import org.joda.time.LocalDate

/**
 * When the result screen asks for a review in Google Play: to a user who has not rated the app,
 * has opened it on at least [MIN_OPEN_DAYS] days, and was not asked in the last [PAUSE_DAYS] days.
 */
object ReviewScheduler {
    private const val PREF_LAST_REQUEST = "pref_review_last_request"
    const val MIN_OPEN_DAYS = 3
    const val PAUSE_DAYS = 30

    fun shouldShow(ctx: Context, today: LocalDate): Boolean {
        if (ExamApp.isRatedByUser(ctx) || ExamApp.getOpenCount(ctx) < MIN_OPEN_DAYS) return false
        val last = prefs(ctx).getString(PREF_LAST_REQUEST, null)?.let { LocalDate.parse(it) } ?: return true
        return Days.daysBetween(last, today).days >= PAUSE_DAYS
    }

    fun markRequested(ctx: Context, today: LocalDate) {
        prefs(ctx).edit { putString(PREF_LAST_REQUEST, today.toString()) }
    }
}
