/*
 * Checks the current-stage question model: building it marks the stage question as shown in
 * SettingsStore, its buttons list the checklist points by name in order, and choosing one sets
 * progress to that point's position and emits on questions.
 */
package com.exam.feature.checklist.presentation.questionpopup

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.core.ChecklistContent
import app.core.ChecklistRepositoryImpl
import app.core.ChecklistStorage
import app.core.SettingsStore
import app.core.awaitMain
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CurrentStageQuestionViewModelTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun theStageQuestionIsMarkedShownAndTheChosenStageBecomesTheCurrentPoint() {
        val settings = SettingsStore(app)
        // Progress starts at zero, and the shown flag is asserted false before the model exists.
        runBlocking { settings.savePassedPoints(0) }
        assertFalse(runBlocking { settings.observeStageShown().first() })
        val repository = ChecklistRepositoryImpl(ChecklistContent(app), ChecklistStorage(app), settings)
        val model = CurrentStageQuestionViewModel(repository, settings)
        // Shown once: the checklist screen asks the flag before it opens the question again.
        awaitMain { runBlocking { settings.observeStageShown().first() } }

        assertEquals(repository.checklist.points.map { it.name }, model.mainFocusQuestion.buttons.map { it.text })
        // The fourth button stands for the fourth point, so choosing it sets progress to 4.
        model.mainFocusQuestion.buttons[3].onClick()
        // questions emits Unit once a stage is chosen.
        assertEquals(Unit, model.questions.value)
        awaitMain { runBlocking { settings.observeStageShown().first() && repository.observeProgress().first() == 4 } }
    }
}
