/*
 * Builds a ResetProgress from the count of questions not yet answered successfully and exposes a
 * nullable reset state that its two callbacks set.
 */
package com.exam.feature.learning_plan.presentation.screens.choosedate.resetprogress

import androidx.lifecycle.ViewModel
import app.core.QuestionsProvider
import app.core.ResetProgress
import app.core.StatsRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ResetProgressViewModel(
    questionsProvider: QuestionsProvider,
    statistics: StatsRepository
) : ViewModel() {

    /**
     * Null means neither callback has fired yet.
     */
    private val _resetState = MutableStateFlow<ResetState?>(null)
    val resetStateFlow: StateFlow<ResetState?> = _resetState.asStateFlow()

    /**
     * For example, 100 questions with 30 success ids gives 70 available out of 100 total.
     */
    val progress = ResetProgress(
        availableQuestions = questionsProvider.getAllQuestions().size - statistics.successIds.size,
        totalQuestions = questionsProvider.getAllQuestions().size,
        onProgressCompleted = { _resetState.value = ResetState.Declined },
        onResetProgressNeeded = { _resetState.value = ResetState.Confirmed },
    )
}
