/*
 * Checks the reset-progress sheet's view model over a PlanGraph in a temporary folder, with stats
 * that hold 3 learned questions. The available count is the total minus those 3, and the total is
 * the size of the full question list. The sheet's two callbacks set resetStateFlow, first to
 * Confirmed and then to Declined.
 */
package com.exam.feature.learning_plan.presentation.screens.choosedate.resetprogress

import app.core.PlanGraph
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResetProgressViewModelTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Lazy, so folder.root is read only after the rule has created it.
     */
    private val graph by lazy { PlanGraph(folder.root) }

    @After
    fun tearDown() = graph.close()

    @Test
    fun theResetSheetCountsTheQuestionsStillToLearnAndReportsTheAnswer() {
        val total = graph.questions.getAllQuestions().size
        // The returned stats are not kept. The view model gets a new graph.stats() and still
        // counts the 3, so the learned count is held by the graph.
        graph.stats(learned = 3)
        val model = ResetProgressViewModel(graph.questions, graph.stats())
        // For example, 500 questions with 3 learned gives 497 available.
        assertEquals(total - 3, model.progress.availableQuestions)
        assertEquals(total, model.progress.totalQuestions)

        model.progress.onResetProgressNeeded()
        assertEquals(ResetState.Confirmed, model.resetStateFlow.value)
        model.progress.onProgressCompleted()
        assertEquals(ResetState.Declined, model.resetStateFlow.value)
    }
}
