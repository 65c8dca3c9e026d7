package app.core

import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The daily streak: days with a finished test in a row, counted across days. */
@RunWith(RobolectricTestRunner::class)
class DailyStreakTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun repository() = ProvideInfoPopupRepositoryFactory.provideInfoPopupRepository(
        app, CoroutineScope(Dispatchers.Unconfined), AppInfo(app)
    )

    private fun day(n: Int): Date = Calendar.getInstance().apply {
        set(2026, Calendar.MARCH, n, 18, 30)
    }.time

    /** What the result screen reports after a test finished on [date]. */
    private fun DailyStreakRepository.finishTest(date: Date): Pair<Int, Boolean> {
        var result: Pair<Int, Boolean>? = null
        getUserStreak(date) { days, isNewDay -> result = days to isNewDay }
        return result!!
    }

    @Test
    fun testsOnFollowingDaysMakeTheStreakAndAMissedDayStartsItAgain() {
        val streak = repository()
        assertEquals(1 to true, streak.finishTest(day(2)))
        assertEquals(2 to true, streak.finishTest(day(3)))
        assertEquals(2 to false, streak.finishTest(day(3)))
        // the day not done yet doesn't break the streak; a day missed before does
        assertEquals(2, streak.streakAt(day(4)))
        assertEquals(0, streak.streakAt(day(5)))
        assertEquals(1 to true, streak.finishTest(day(5)))
        // kept on the device
        assertEquals(1, repository().streakAt(day(5)))
        assertEquals(2, repository().streakAt(day(3)))
    }

    @Test
    fun theWeekShowsPassedMissedAndComingDays() {
        val streak = repository()
        streak.finishTest(day(3))
        val today = LocalDate.fromDateFields(day(5))
        // Monday 2 to Sunday 8 March 2026
        val week = (2..8).map { streak.statusOf(LocalDate(2026, 3, it), today) }
        assertEquals(
            listOf(
                DayStatus.Failed, DayStatus.Passed, DayStatus.Failed, DayStatus.TodayNotPassed,
                DayStatus.Unknown, DayStatus.Unknown, DayStatus.Unknown,
            ),
            week,
        )
    }
}
