package app.core

import kotlinx.coroutines.flow.StateFlow

/**
 * The exam part of the daily streak popup: with an exam date set, today's agenda and the progress
 * towards the exam; without one, today's agenda and the hint to set the date.
 */
sealed interface ExamStatus {
    val planDateState: PlanDateState

    data class Active(override val planDateState: PlanDateState, val progressState: ProgressSectionInfo) : ExamStatus

    data class Inactive(override val planDateState: PlanDateState, val setDateHintSectionInfo: SetDateHintSectionInfo) : ExamStatus
}

/** The daily streak popup: the streak's week and the exam status. */
data class InfoPopupUiState(
    val dailyStreakInfo: DailyStreakSectionInfo,
    val examStatus: StateFlow<ExamStatus>,
)

/** Today's agenda and the set-date hint under the names the popup builds them by. */
typealias PlanDateStateProvider = TodayAgendaStateHolder
typealias SetDateHintSectionInfoFactory = SetDateHintStateHolder
