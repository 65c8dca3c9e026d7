package app.core

import android.app.Application
import android.content.Context
import androidx.core.content.edit
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.joda.time.LocalDate

/**
 * The daily streak: the days on which the user finished a test, kept on the device. The streak is
 * the run of such days up to today; today not done yet doesn't break it, a day missed before does.
 */
class InfoPopupRepository(
    app: Application,
    private val scope: CoroutineScope,
    private val appInfo: AppInfo,
) {
    private val prefs = app.getSharedPreferences("daily_streak", Context.MODE_PRIVATE)

    private val passedDays = MutableStateFlow<Set<LocalDate>>(
        prefs.getStringSet(PASSED_DAYS_KEY, emptySet())!!.mapTo(HashSet()) { LocalDate.parse(it) }
    )

    /** The days on which a test was finished. */
    fun passedDaysFlow(): StateFlow<Set<LocalDate>> = passedDays.asStateFlow()

    /**
     * Called when a test is finished (the result screen): the day of [date] counts as passed.
     * [onResult] gets the streak as of that day and whether this was the day's first finished test.
     */
    fun getUserStreak(date: Date, onResult: (streakDays: Int, isNewDay: Boolean) -> Unit) {
        scope.launch {
            val day = LocalDate.fromDateFields(date)
            val isNewDay = day !in passedDays.value
            if (isNewDay) {
                passedDays.value = passedDays.value + day
                prefs.edit { putStringSet(PASSED_DAYS_KEY, passedDays.value.mapTo(HashSet()) { it.toString() }) }
            }
            onResult(streakAt(date), isNewDay)
        }
    }

    /** The streak as of [date]: passed days in a row, ending on that day or, if not passed yet, the day before. */
    fun streakAt(date: Date): Int {
        val days = passedDays.value
        var day = LocalDate.fromDateFields(date)
        if (day !in days) day = day.minusDays(1)
        var streak = 0
        while (day in days) {
            streak++
            day = day.minusDays(1)
        }
        return streak
    }

    /** What the day [day] is as of [today]: passed, failed (missed since install), today not yet passed, or still to come. */
    fun statusOf(day: LocalDate, today: LocalDate): DayStatus = when {
        day in passedDays.value -> DayStatus.Passed
        day == today -> DayStatus.TodayNotPassed
        day.isAfter(today) -> DayStatus.Unknown
        day.isBefore(today.minusDays(appInfo.daysSinceInstall())) -> DayStatus.Unknown
        else -> DayStatus.Failed
    }

    private companion object {
        const val PASSED_DAYS_KEY = "passed_days"
    }
}

/** The daily streak under the name the screens use. */
typealias DailyStreakRepository = InfoPopupRepository
