/*
 * Actions the setup screen sends out: start an exam with the chosen settings, or buy premium.
 */
package com.exam.feature.internal_exam.presentation

import app.core.ExamSettings

sealed interface ExamSetupAction {
    data class OnStartExamClick(val data: ExamSettings) : ExamSetupAction

    data object OnBuyPremiumClick : ExamSetupAction
}
