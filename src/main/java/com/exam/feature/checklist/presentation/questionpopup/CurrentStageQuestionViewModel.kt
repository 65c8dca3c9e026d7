/*
 * Offers one button per checklist point, asking which stage the user has reached. Tapping a button
 * saves that point's index plus one as the completed count, logs analytics and sets questions to
 * Unit. Creating the view model also records, on an IO coroutine, that the stage question was
 * shown.
 */
package com.exam.feature.checklist.presentation.questionpopup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.ChecklistRepository
import app.core.CurrentStageQuestionScreenInfo
import app.core.ExamAnalytics
import app.core.SettingsStore
import app.core.QuestionButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

class CurrentStageQuestionViewModel(
    private val checklistRepository: ChecklistRepository,
    private val checklistProgressStorage: SettingsStore
) : ViewModel() {

    /**
     * Null until any button is tapped; after that it stays Unit.
     */
    private val questionState = MutableStateFlow<Unit?>(null)
    val questions = questionState.asStateFlow()

    /**
     * Built during construction, so the buttons reflect the checklist points as they were at that
     * moment.
     */
    val mainFocusQuestion = CurrentStageQuestionScreenInfo(
    questionText = "What’s your main focus now?",
        buttons = buildStageQuestions()
    )

        init {
            // This scope is not viewModelScope, so clearing the view model does not cancel the
            // write.
            CoroutineScope(Dispatchers.IO).launch {
            checklistProgressStorage.markStageShown()
        }
    }

    private fun buildStageQuestions(): List<QuestionButton> {
        return checklistRepository.checklist.points.mapIndexed { index, point ->

            val pointId = point.guideKey
                ?: point.name
                ?: ""
            QuestionButton(
                text = pointId,
                onClick = {
                    viewModelScope.launch(Dispatchers.IO) {
                        // Tapping the button at index 2 saves 3, so points 0 to 2 count as
                        // reached.
                        checklistRepository.saveProgress(completedPoints = index + 1)
                    }
                    ExamAnalytics.instance.logGuideCheckboxClicked(
                        point.guideKey
                            ?: point.name
                            ?: ""
                        ,
                        "3"
                    )
                    questionState.value = Unit
                }
            )
        }
    }
}
