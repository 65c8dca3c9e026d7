/*
 * Renders InternalExamSetupScreen over a view model built from settings storage and a test
 * billing. It taps the 40 question option, scrolls the start button into view, taps it, and checks
 * the start action the view model emits.
 */
package com.exam.feature.internal_exam.presentation

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import app.core.ExamSettings
import app.core.ExamTheme
import app.core.InternalExamSetupScreen
import app.core.ProvideSettingsStorageFactory
import app.core.TestBilling
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ray.prawo_jazdy.R

/** The internal exam setup screen over its view model: a question count chosen on screen starts the exam with it. */
@RunWith(RobolectricTestRunner::class)
class InternalExamSetupScreenTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun theChosenCountStartsTheExam() {
        val app = compose.activity.application
        val vm = InternalExamSetupViewModel(ProvideSettingsStorageFactory.provideSettingsStorage(app), TestBilling())
        compose.setContent { ExamTheme { InternalExamSetupScreen(vm.uiState, {}) } }

        compose.onNodeWithText(app.getString(R.string.internal_exam_title)).assertIsDisplayed()
        compose.onNodeWithText("40").performClick()
        compose.onNodeWithText(app.getString(R.string.internal_exam_start)).performScrollTo().performClick()
        // The other fields keep their first-time defaults: 0 errors, hints and shuffle off, and no
        // time because the timer is off.
        assertEquals(ExamSetupAction.OnStartExamClick(ExamSettings(40, 0, false, false, null)), vm.startResultFlow.value)
    }
}
