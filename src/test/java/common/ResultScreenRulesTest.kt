/*
 * Checks two rules behind the older result screen. ReviewScheduler asks for a review only once the
 * app has been opened on three days, then waits 30 days after each request and stops once the user
 * has rated. StartupDialogQueue holds the next offer while a screen opened by the previous offer
 * is in front.
 */
package common

import android.app.Application
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import org.fenromex.ExamApp
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The rules behind the older result screen's requests: the in-app review and the queue of offers. */
@RunWith(RobolectricTestRunner::class)
class ResultScreenRulesTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun theReviewIsAskedAfterThreeDaysOfUseAndThenOnlyEveryThirtyDays() {
        val today = LocalDate(2026, 3, 1)
        // ExamApp's start counted today's open.
        assertFalse(ReviewScheduler.shouldShow(app, today))
        // Resetting the stored last-open day makes each recordAppOpen count as a new day: 1 from
        // the start plus 2 gives 3.
        repeat(2) { prefs(app).edit().putInt("pref_last_app_open_day", 0).commit(); ExamApp.recordAppOpen(app) }
        assertEquals(3, ExamApp.getOpenCount(app))
        assertTrue(ReviewScheduler.shouldShow(app, today))

        ReviewScheduler.markRequested(app, today)
        assertFalse(ReviewScheduler.shouldShow(app, today.plusDays(29)))
        assertTrue(ReviewScheduler.shouldShow(app, today.plusDays(30)))

        ExamApp.setRatedByUser(app)
        assertFalse(ReviewScheduler.shouldShow(app, today.plusDays(60)))
    }

    @Test
    fun afterAScreenThatAnOfferOpensTheNextOfferWaitsUntilTheUserIsBack() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val queue = StartupDialogQueue().apply { attach(controller.get()) }
        val shown = mutableListOf<String>()

        queue.addIntent { shown += "offer"; Intent() }
        queue.addIntent { shown += "next"; null }
        assertEquals(listOf("offer"), shown)

        // A pause and resume alone don't release the queue; only a stop followed by a restart
        // does, as when a screen opened on top is closed.
        controller.pause().resume()
        assertEquals(listOf("offer"), shown)
        controller.pause().stop().restart().start().resume()
        assertEquals(listOf("offer", "next"), shown)
    }
}
