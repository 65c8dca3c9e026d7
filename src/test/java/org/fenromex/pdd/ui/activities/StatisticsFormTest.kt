/*
 * Checks that the statistics screen shows totals from stored results. The results are written both
 * through StatsRepository, as the test screen records them, and through ExamResultStore, as the
 * older result screen does. Then the rows of the resumed ViewPager page are read. The general page
 * lists answered, mistakes, passed tickets, the simulation record and the marathon record; the
 * second page lists one row per theme. A second test resets through the options menu and confirms.
 * It then checks that the rows and the component's own StatsRepository are empty.
 */
package org.fenromex.pdd.ui.activities

import android.app.Application
import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import app.core.DatabaseHelper
import app.core.StandardQuestionRepository
import app.core.StatsRepository
import common.ExamResultStore
import org.fenromex.ExamApp
import org.fenromex.pdd.DaggerAppComponent
import org.fenromex.pdd.ui.StartedScreens
import org.junit.After
import org.junit.Assert.assertEquals
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ray.prawo_jazdy.R

/** The older statistics screen shows the totals of the stored results, in general and by theme. */
@RunWith(RobolectricTestRunner::class)
class StatisticsFormTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val screens = StartedScreens(app)

    @After
    fun closeScreens() = screens.closeAll()

    /** The rows (label to value) of the statistics page that is shown. */
    private fun StatisticsForm.rows(): Map<String, String> {
        // Only the shown page's fragment is taken to be resumed, so its view holds the rows on
        // screen.
        val page = supportFragmentManager.fragments.first { it.isResumed }.requireView()
        val list = page.findViewById<LinearLayout>(R.id.statisticsRows)
        // Rows are keyed by label. If two rows had the same label, the later one would win.
        return List(list.childCount) { list.getChildAt(it) }.associate {
            it.findViewById<TextView>(R.id.rowLabel).text.toString() to it.findViewById<TextView>(R.id.rowValue).text.toString()
        }
    }

    @Test
    fun statisticsShowTheTotalsOfTheStoredResults() {
        // Results as the test screen records them, and as the older result screen does.
        val questions = StandardQuestionRepository(DatabaseHelper(app)).apply { loadQuestions(false) { throw it } }
        val stats = StatsRepository(app, questions)
        stats.saveMarathonRecord(17)
        // Question 5 is recorded as answered wrong.
        stats.recordAnswer(questions.getQuestion(5), false)
        stats.recordAnswer(questions.getQuestion(6), true)
        // Question 6 is answered right and marked as a success.
        stats.markSuccess(questions.getQuestion(6))
        ExamResultStore.saveSimulationResult(app, 30, "2:05")
        ExamResultStore.markPaperPassed(app)
        // Two passes give a passed-tickets count of 2.
        ExamResultStore.markPaperPassed(app)

        val form = screens.start(StatisticsForm::class.java)

        val general = form.rows()
        // Two questions were answered, out of the 549 in the database.
        assertEquals(app.getString(R.string.stats_of, 2, 549), general[app.getString(R.string.stats_answered)])
        // Only question 5 was wrong.
        assertEquals("1", general[app.getString(R.string.stats_mistakes)])
        assertEquals("2", general[app.getString(R.string.stats_passed_tickets)])
        assertEquals(app.getString(R.string.stats_simulation_value, 30, 32, "2:05"), general[app.getString(R.string.stats_simulation_record)])
        assertEquals("17", general[app.getString(R.string.stats_marathon_record)])

        // Page 1 holds the theme rows. The idle that follows lets its fragment resume.
        form.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        // Questions 5 and 6 are of theme 2 (specialist questions).
        assertEquals(
            mapOf(
                "1. Pytania podstawowe" to app.getString(R.string.stats_theme_value, 0, 0),
                "2. Pytania specjalistyczne" to app.getString(R.string.stats_theme_value, 2, 1),
            ),
            form.rows()
        )
    }

    @Test
    fun resettingTheStatisticsEmptiesTheShownTotals() {
        ExamResultStore.saveMarathonRecord(app, 17)
        ExamResultStore.markPaperPassed(app)
        // A right answer on the test screen, kept by the component's statistics.
        val stats = ((app as ExamApp).generatedComponent() as DaggerAppComponent.AppComponentImpl).statsRepositoryProvider.get() as StatsRepository
        stats.markSuccess(app.questionsProvider.get().getQuestion(6))
        val form = screens.start(StatisticsForm::class.java)
        // The marathon record shows before the reset.
        assertEquals("17", form.rows()[app.getString(R.string.stats_marathon_record)])

        // The reset asks for confirmation in an AlertDialog first.
        form.onOptionsItemSelected(RoboMenuItem(R.id.resetProgress))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling lets the reset finish before the rows are read again.
        shadowOf(Looper.getMainLooper()).idle()

        val rows = form.rows()
        assertEquals("0", rows[app.getString(R.string.stats_marathon_record)])
        assertEquals("0", rows[app.getString(R.string.stats_passed_tickets)])
        assertEquals(app.getString(R.string.stats_of, 0, 549), rows[app.getString(R.string.stats_answered)])
        // The reset also clears the success list of the component's StatsRepository.
        assertEquals(emptyList<Int>(), stats.successIds)
    }
}
