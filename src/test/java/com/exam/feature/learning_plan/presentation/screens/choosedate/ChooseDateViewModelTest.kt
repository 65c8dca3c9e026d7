/*
 * Checks the exam-date screen's view model against a PlanGraph kept in a temporary folder. Opening
 * the screen stores tomorrow as the exam date, a date picked on the screen replaces it and
 * survives reopening, and going on without a date is refused past five right answers. Each
 * scenario builds stats, a repository over them and the view model, waits until the repository
 * reports a last study date, then clears the event that first save raised. The main dispatcher is
 * swapped for an unconfined test dispatcher before each test and restored after it.
 */
package com.exam.feature.learning_plan.presentation.screens.choosedate

import app.core.ChooseDateEvent
import app.core.LearningPlanRepository
import app.core.PlanGraph
import app.core.daysFromNow
import app.core.eventually
import app.core.truncateToDay
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChooseDateViewModelTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Lazy, so the graph is built only once the TemporaryFolder rule has created its root; reading
     * folder.root in the constructor would throw because the rule has not run yet.
     */
    private val graph by lazy { PlanGraph(folder.root) }
    /**
     * One Date instance keys both the question target the test stores and every later read of it.
     */
    private val today = Date()

    @Before
    fun mainDispatcher() = Dispatchers.setMain(UnconfinedTestDispatcher())

    @After
    fun tearDown() {
        // Closed here, before the rule deletes the folder that the graph's storage lives in.
        graph.close()
        Dispatchers.resetMain()
    }

    /**
     * Re-reads the first emitted last study date until it is non-null, then truncates it to the
     * day, so it compares equal to daysFromNow(n).truncateToDay().
     */
    private fun examDay(plan: LearningPlanRepository) =
        eventually({ plan.observeLastStudyDate().first() }) { it != null }!!.truncateToDay()

    /** The date screen once it has saved its first date and reported that change. */
    private fun openScreen(learned: Int): Pair<ChooseDateViewModel, LearningPlanRepository> {
        val stats = graph.stats(learned)
        val plan = graph.repository(stats)
        val model = ChooseDateViewModel("main", plan, stats)
        // The view model saves its first date on its own; waiting for it keeps the later steps
        // from racing that save.
        examDay(plan)
        // Gives the change event time to reach uiState, so the clearEvent call below removes it;
        // otherwise the assertions on uiState would see this first event.
        Thread.sleep(200)
        model.clearEvent()
        return model to plan
    }

    @Test
    fun openingTheDateScreenSavesTomorrowAsTheExamDate() {
        val (model, plan) = openScreen(learned = 0)
        val tomorrow = daysFromNow(1).truncateToDay()
        assertEquals(tomorrow, examDay(plan))
        // The screen's own date flow shows the same day that was stored.
        assertEquals(tomorrow, runBlocking { model.info.dateFlow.first() }.truncateToDay())

        // A date picked on the screen is the new exam date.
        model.info.saveDate(daysFromNow(20))
        // The save is applied in the background, so the check polls until the stored day becomes
        // today plus 20.
        eventually({ plan.observeLastStudyDate().first()!!.truncateToDay() }) { it == daysFromNow(20).truncateToDay() }

        // Opening the screen again keeps that date.
        ChooseDateViewModel("main", plan, graph.stats())
        Thread.sleep(200)
        assertEquals(daysFromNow(20).truncateToDay(), examDay(plan))
    }

    @Test
    fun goingOnWithoutADateIsRefusedAfterMoreThanFiveRightAnswers() {
        // The day's goals are stored before the screen opens: a later store would report the date again.
        runBlocking { graph.storage.setQuestionTarget(today, 40) }
        // Five right answers is the highest count still allowed: needsProgressReset is false and
        // the stored goals are cleared.
        val (allowed, _) = openScreen(learned = 5)
        allowed.info.saveWithoutDate()
        assertEquals(ChooseDateEvent.DateSelected(needsProgressReset = false), allowed.uiState.value)
        // The day's goals are dropped, so they are worked out again for the date.
        eventually({ graph.storage.observeQuestionTarget(today).first() }) { it == null }

        runBlocking { graph.storage.setQuestionTarget(today, 40) }
        // Six right answers is more than five, so going on is refused and the event asks for a
        // progress reset.
        val (refused, refusedPlan) = openScreen(learned = 6)
        refused.info.saveWithoutDate()
        assertEquals(ChooseDateEvent.DateSelected(needsProgressReset = true), refused.uiState.value)
        Thread.sleep(200)
        // After the refusal the goal stored before opening (40) is still there, and the exam date
        // stays tomorrow.
        assertEquals(40, runBlocking { graph.storage.observeQuestionTarget(today).first() })
        assertEquals(daysFromNow(1).truncateToDay(), examDay(refusedPlan))
    }
}
