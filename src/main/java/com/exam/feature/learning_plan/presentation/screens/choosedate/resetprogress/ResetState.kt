package com.exam.feature.learning_plan.presentation.screens.choosedate.resetprogress

/** The answer on the reset sheet: reset the progress (Confirmed) or keep it (Declined). */
sealed interface ResetState {
    data object Confirmed : ResetState

    data object Declined : ResetState
}
