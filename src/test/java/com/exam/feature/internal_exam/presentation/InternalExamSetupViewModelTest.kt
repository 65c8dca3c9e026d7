/*
 * Exercises InternalExamSetupViewModel against real settings storage. It covers the first-time
 * defaults, a start after every option is changed, and what a new view model restores from storage
 * afterwards. Each test builds its view models over the same storage, so a later one reads what an
 * earlier one saved.
 */
package com.exam.feature.internal_exam.presentation

import app.core.ExamSettings
import app.core.ProvideSettingsStorageFactory
import app.core.TestBilling
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The internal exam setup: its first-time choices, the exam it starts, and the choices kept for next time. */
@RunWith(RobolectricTestRunner::class)
class InternalExamSetupViewModelTest {
    /**
     * One storage per test; Robolectric gives each test a fresh application, so the first view
     * model sees no saved choices.
     */
    private val storage = ProvideSettingsStorageFactory.provideSettingsStorage(RuntimeEnvironment.getApplication())

    // Poland: the internal exam is free, so an unpaid user starts it.
    private fun viewModel() = InternalExamSetupViewModel(storage, TestBilling())

    @Test
    fun theChoicesStartTheExamAndComeBackNextTime() {
        val first = viewModel().uiState
        assertEquals(listOf(20, 40, 60, 80), first._questionsCountOptions)
        assertEquals(20 to 0, first._questionsCount.value to first._errorsCount.value)
        assertFalse(first._timeEnabled.value)
        // The time is held as text, and its default is "5" even though the timer is off.
        assertEquals("5", first._time.value)

        val vm = viewModel()
        vm.uiState.run {
            onQuestionsCountSelected(60)
            onErrorsCountSelected(2)
            onShowHintsToggled()
            onShuffleAnswersToggled()
            onTimeToggled()
            onTimeSelected("15")
            onStartClicked()
        }
        // The "15" chosen as text arrives as the number 15, and the three toggles have turned
        // hints, shuffle and the timer on.
        assertEquals(ExamSetupAction.OnStartExamClick(ExamSettings(60, 2, true, true, 15)), vm.startResultFlow.value)
        vm.resetStartResult()
        assertNull(vm.startResultFlow.value)

        val again = viewModel().uiState
        assertEquals(60 to 2, again._questionsCount.value to again._errorsCount.value)
        assertTrue(again._showHints.value && again._shuffleAnswers.value && again._timeEnabled.value)
        assertEquals("15", again._time.value)
    }

    @Test
    fun anExamWithoutTimerIsKeptWithoutOne() {
        val vm = viewModel()
        vm.uiState.onTimeSelected("20")
        vm.uiState.onStartClicked()
        // With the timer never switched on, the chosen "20" is not passed on and time is null.
        assertEquals(null, (vm.startResultFlow.value as ExamSetupAction.OnStartExamClick).data.time)

        val again = viewModel().uiState
        // Neither the disabled timer nor the unused "20" is restored, so the time falls back to
        // "5".
        assertFalse(again._timeEnabled.value)
        assertEquals("5", again._time.value)
    }
}
