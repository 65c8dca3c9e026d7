/*
 * Checks the StreakCalculator and LeaderboardPoints rules behind the main menu notices. The streak
 * test works on stored preferences through recordDay, streakLength and isPassed, with every date
 * taken relative to one fixed today. The prize test injects a leaderboard user with setUser, calls
 * refreshUser, and idles the main looper so posted values arrive before reading the winner and
 * prize-expired values. Both keep their state between calls, so the order of steps within each
 * test matters.
 */
package common

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.exam.data.leaderboard.data.storage.server.model.response.LeaderboardUserInfoResponse
import com.exam.data.leaderboard.data.storage.server.model.response.PrivilegeInfoResponse
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The main menu's daily streak and leaderboard prize notices. */
@RunWith(RobolectricTestRunner::class)
class MainMenuRulesTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Taken once, so every date in the test is computed from the same day.
     */
    private val today = LocalDate.now()

    @Test
    fun theStreakCountsDaysInARowAndStartsAgainAfterAMissedDay() {
        // The start of this test's process counted today already.
        assertTrue(StreakCalculator.isPassed(app, today))
        // commit writes synchronously, so the next reads already see the cleared preferences.
        prefs(app).edit().clear().commit()
        assertFalse(StreakCalculator.isPassed(app, today))
        assertEquals(0, StreakCalculator.streakLength(app))

        StreakCalculator.recordDay(app, today.minusDays(3))
        // Days -3 and -2 are consecutive, but the run does not reach yesterday, so it does not
        // count toward today.
        StreakCalculator.recordDay(app, today.minusDays(2))
        // Two days ago is over: no streak stands today.
        assertEquals(0, StreakCalculator.streakLength(app))
        StreakCalculator.recordDay(app, today.minusDays(1))
        // Adding yesterday joins days -3, -2 and -1 into a streak of three.
        assertEquals(3, StreakCalculator.streakLength(app))
        assertFalse(StreakCalculator.isPassed(app, today))
        StreakCalculator.recordDay(app, today)
        // Recording today twice counts it once, giving 4 rather than 5.
        StreakCalculator.recordDay(app, today)
        assertEquals(4, StreakCalculator.streakLength(app))
        assertTrue(StreakCalculator.isPassed(app, today))

        // Jumping to two days after today skips a day, so the stored length restarts at 1.
        StreakCalculator.recordDay(app, today.plusDays(2))
        assertEquals(1, prefs(app).getInt("pref_streak_length", 0))
    }

    private fun user(active: Boolean, end: Long) =
        LeaderboardUserInfoResponse(id = 7, privilege = PrivilegeInfoResponse(end, active))

    @Test
    fun aPrizeIsCelebratedOnceAndItsEndToldOnce() {
        // The end time is in seconds: the current time divided by 1000, plus seven days of 86400
        // seconds.
        val inAWeek = System.currentTimeMillis() / 1000 + 7 * 86400
        LeaderboardPoints.setUser(user(true, inAWeek))
        LeaderboardPoints.refreshUser(app)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, LeaderboardPoints.leaderboardWinner().value)
        // onWinnerShown marks the prize as shown, so the next refresh leaves the winner flag
        // false.
        LeaderboardPoints.onWinnerShown()
        LeaderboardPoints.refreshUser(app)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, LeaderboardPoints.leaderboardWinner().value)

        val expired = mutableListOf<Boolean>()
        val observer = androidx.lifecycle.Observer<Boolean> { expired.add(it) }
        LeaderboardPoints.prizeExpired().observeForever(observer)
        // This privilege is inactive and ended 14 days before inAWeek, that is, a week ago.
        LeaderboardPoints.setUser(user(false, inAWeek - 14 * 86400))
        LeaderboardPoints.refreshUser(app)
        // Two refreshes yield a single true in expired, so the end is told only once.
        LeaderboardPoints.refreshUser(app)
        shadowOf(Looper.getMainLooper()).idle()
        LeaderboardPoints.prizeExpired().removeObserver(observer)
        assertEquals(listOf(true), expired)
        assertEquals(false, LeaderboardPoints.leaderboardWinner().value)
    }
}
