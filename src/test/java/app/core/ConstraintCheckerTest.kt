package app.core

import androidx.work.ListenableWorker.Result
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

/** Local pushes show only while enabled and between 10:00 and 22:59; outside that they retry. */
class ConstraintCheckerTest {
    private val zone = TimeZone.getDefault()

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    /** Moves the default time zone so that the local hour now is [hour]. */
    private fun atHour(hour: Int) {
        val utcHour = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(java.util.Calendar.HOUR_OF_DAY)
        var offset = (hour - utcHour + 24) % 24
        if (offset > 12) offset -= 24
        TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (if (offset >= 0) "+" else "-") + Math.abs(offset)))
    }

    @Test
    fun enabledPushShowsOnlyInsideTheWindow() {
        for ((hour, expected) in listOf(9 to Result.retry(), 10 to Result.success(), 22 to Result.success(), 23 to Result.retry())) {
            atHour(hour)
            assertEquals("at $hour", expected, ConstraintChecker(subscriptionActive = true).runChecks())
        }
    }

    @Test
    fun disabledPushFailsWithoutRetryEvenOutsideTheWindow() {
        atHour(3)
        assertEquals(Result.failure(), ConstraintChecker(subscriptionActive = false).runChecks())
    }
}
