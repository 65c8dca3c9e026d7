/*
 * Checks express revision against the 549 shipped questions: the four counts by how well each
 * question is known, driven by answers recorded through the same QuestionSelector the model uses,
 * and the selection flow a group click, the about page or the start button sets.
 */
package com.exam.feature.express.presentation

import android.os.Looper
import app.core.Confidence
import app.core.DatabaseHelper
import app.core.ProvideExpressStorageFactory
import app.core.QuestionSelector
import app.core.StandardQuestionRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Express revision: the shipped questions counted by how well they are known, and the group a click starts. */
@RunWith(RobolectricTestRunner::class)
class ExpressViewModelTest {
    private val app = RuntimeEnvironment.getApplication()
    private val questions = StandardQuestionRepository(DatabaseHelper(app)).apply { loadQuestions(false) { throw it } }
    private val selector = QuestionSelector(app, questions)
    /**
     * The selector wraps the same repository the model reads, so answers recorded on it show in
     * the model's counts.
     */
    private val vm = ExpressViewModel(questions, selector, ProvideExpressStorageFactory.provideExpressStorage(app))

    /**
     * Idles the main looper, then reads the don't-know, known, known-good and known-perfect counts
     * in that order.
     */
    private fun counts() = vm.expressState.run {
        shadowOf(Looper.getMainLooper()).idle()
        runBlocking { listOf(dontKnowCount, knownCount, knownGoodCount, knownPerfectCount).map { it.first() } }
    }

    @Test
    fun theGroupsFollowTheRightAnswersInARow() {
        assertEquals(549, vm.expressState.total)
        assertEquals(listOf(549, 0, 0, 0), counts())

        val (first, second) = questions.getAllQuestions()
        // One right answer makes the first question known; three in a row make the second
        // known-perfect: 547, 1, 0, 1.
        selector.recordAnswer(first)
        repeat(3) { selector.recordAnswer(second) }
        assertEquals(listOf(547, 1, 0, 1), counts())

        // A second right answer moves the first question to known-good; a mistake sends the second
        // back to don't-know: 548, 0, 1, 0.
        selector.recordAnswer(first)
        selector.recordMistake(second)
        assertEquals(listOf(548, 0, 1, 0), counts())
    }

    @Test
    fun aGroupStartsItsPracticeAndTheAboutPageStartsAll() {
        // Picking a group selects its icon section; a null confidence stands for the whole set.
        vm.expressState.onAnswer(Confidence.KnowGood)
        assertEquals(SettingsItem.IconSection(Confidence.KnowGood), vm.selectedAnswerFlow.value)
        vm.clearSelection()
        vm.expressState.onAnswer(null)
        assertEquals(SettingsItem.IconSection(null), vm.selectedAnswerFlow.value)
        vm.expressState.onAboutClick()
        assertEquals(SettingsItem.ListSection, vm.selectedAnswerFlow.value)
        // Starting from the about page with no group selects the icon section for all questions.
        vm.actionHandler.onStartClick(null)
        assertEquals(SettingsItem.IconSection(null), vm.selectedAnswerFlow.value)
        vm.clearSelection()
        assertNull(vm.selectedAnswerFlow.value)
    }
}
