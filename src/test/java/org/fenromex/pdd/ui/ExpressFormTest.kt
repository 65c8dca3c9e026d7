/*
 * Checks the older express screen against answers recorded through QuestionSelector: the per-level
 * rows, the pie chart and its centre text, the hint, and the express tests that its start button
 * and level rows open. A second test checks that opening it from another activity goes to the
 * purchase screen in this edition.
 */
package org.fenromex.pdd.ui

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.core.Confidence
import app.core.DatabaseHelper
import app.core.ExpressSavedTestData
import app.core.QuestionSelector
import app.core.StandardQuestionRepository
import app.core.TestMode
import com.github.mikephil.charting.charts.PieChart
import common.QuestionRepository
import org.fenromex.pdd.ui.screens.buyexam.BuyExamActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ray.prawo_jazdy.R

/** The older express screen: knowledge levels from the answers given in the test screen. */
@RunWith(RobolectricTestRunner::class)
class ExpressFormTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Keeps the screens started below, so closeAll can finish them after each test.
     */
    private val screens = StartedScreens(app)

    @After
    fun closeScreens() = screens.closeAll()

    @Test
    fun theChartShowsTheKnowledgeLevelsOfTheAnswersGiven() {
        val questions = StandardQuestionRepository(DatabaseHelper(app)).apply { loadQuestions(false) { throw it } }
        val express = QuestionSelector(app, questions)
        val byId = questions.getAllQuestions().associateBy { it.id }
        repeat(3) { express.recordAnswer(byId.getValue(1)) }
        express.recordAnswer(byId.getValue(2))
        express.recordAnswer(byId.getValue(5))
        express.recordAnswer(byId.getValue(5))
        // Question 1 ends at level 3 after three right answers and question 2 at level 1, while
        // question 5's mistake sends it back to 0.
        express.recordMistake(byId.getValue(5))
        val all = QuestionRepository.getAll().size

        val form = screens.start(ExpressForm::class.java)

        // One row a level, 0 "don't know" .. 3 "know perfectly", with its count.
        val lines = form.findViewById<LinearLayout>(R.id.lines)
        // Each row's shown texts give the level name and then its count.
        val rows = (0 until lines.childCount).map { shownTexts(lines.getChildAt(it)) }
        assertEquals(
            listOf(listOf("Nie znam", "${all - 2}"), listOf("Znam", "1"), listOf("Znam dobrze", "0"), listOf("Znam doskonale", "1")),
            rows,
        )
        assertEquals("Znam doskonale\n1\npytanie z $all", form.findViewById<TextView>(R.id.pieCenterText).text.toString())
        // (3 + 1) of 3 x all levels known: under 5%, the hint without a percent.
        assertEquals("Dobry początek! Odpowiadaj dalej, aby poznać wszystkie pytania.", form.findViewById<TextView>(R.id.hint).text.toString())
        val slices = form.findViewById<PieChart>(R.id.chart).data!!.dataSet
        // The slices run from level 3 down to level 0, the reverse of the rows.
        assertEquals(listOf(1f, 0f, 1f, (all - 2).toFloat()), (0 until slices.entryCount).map { slices.getEntryForIndex(it).y })

        // Start: an express test of the least known questions in the test screen.
        form.findViewById<View>(R.id.startLayoutExpress).performClick()
        val (mode, data) = RunExamForm.testOf(shadowOf(form).nextStartedActivity)
        assertEquals(TestMode.ExpressMode, mode)
        // The 20 least known: neither of the known questions 1 and 2.
        val ids = (data as ExpressSavedTestData).questions.map { it.questionId }
        assertEquals(20, ids.size)
        // Questions 1 and 2 are above level 0, and the all - 2 questions at level 0 are more than
        // enough to fill the 20 without them.
        assertTrue(1 !in ids && 2 !in ids)

        // A level's row starts an express test of that level.
        lines.getChildAt(1).performClick()
        val known = RunExamForm.testOf(shadowOf(form).nextStartedActivity)
        assertEquals(listOf(2), known.second.questions.map { it.questionId })
        assertEquals(Confidence.Know, (known.second as ExpressSavedTestData).expressStatus)
    }

    @Test
    fun expressNeedsTheFullVersionInThisEdition() {
        val menu = screens.start(Activity::class.java)
        ExpressForm.start(menu)
        val next = shadowOf(menu).nextStartedActivity
        assertEquals(BuyExamActivity::class.java.name, next.component!!.className)
        assertEquals("express_mode", next.getStringExtra("extra_from"))
        // The purchase screen is the only activity started; nothing else follows it.
        assertTrue(shadowOf(menu).nextStartedActivity == null)
    }
}
