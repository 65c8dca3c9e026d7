/*
 * Builds the info popup's UI state, which combines a daily streak section with an exam status
 * section. The exam status is a StateFlow: StatusFlow maps the repository's has-last-study-date
 * flag through StatusCollector into Active or Inactive values. Until the first flag arrives, it
 * holds an Inactive value. On construction the view model also sends one analytics event, built
 * from the current study date and plan settings.
 */
package org.fenromex.pdd.ui.screens.infopopup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.CurrentDateTime
import app.core.DailyStreakRepository
import app.core.DailyStreakSectionInfoFactory
import app.core.ExamAnalytics
import app.core.ExamStatus
import app.core.InfoPopupUiState
import app.core.LearningPlanRepository
import app.core.PlanDateStateProvider
import app.core.SetDateHintSectionInfoFactory
import app.core.StatsRepository
import app.core.truncateToDay
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class InfoPopupViewModel(
    dailyStreakRepository: DailyStreakRepository,
    currentDateTime: CurrentDateTime,
    internal val learningPlanRepository: LearningPlanRepository,
    statistics: StatsRepository,
) : ViewModel() {
    /**
     * The StateFlow keeps the upstream running only while the popup has subscribers. A fresh
     * Inactive value is shown until the first flag arrives.
     */
    val uiState = InfoPopupUiState(
        dailyStreakInfo = DailyStreakSectionInfoFactory(
            repository = dailyStreakRepository,
            currentDateTime = currentDateTime,
            coroutineScope = viewModelScope
        ).create(),
        examStatus = StatusFlow(
            learningPlanRepository.observeHasLastStudyDate(),
            this, statistics
        ).stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(),
            initialValue = ExamStatus.Inactive(
                planDateState = PlanDateStateProvider(learningPlanRepository, viewModelScope).create(),
                setDateHintSectionInfo = SetDateHintSectionInfoFactory(
                    planRepository = learningPlanRepository,
                    coroutineScope = viewModelScope
                ).create()
            )
        )
    )

    init {
        launchStatusUpdate()
    }

    /**
     * This runs in its own Default-dispatcher scope rather than viewModelScope, so clearing the
     * view model does not cancel it.
     */
    private fun launchStatusUpdate() = CoroutineScope(Dispatchers.Default).launch {
        // first() reads only the current value, not later changes. Truncating to the day makes the
        // comparisons below ignore the time of day.
        val date = learningPlanRepository.observeLastStudyDate().first()?.truncateToDay()
        val isPlanned = learningPlanRepository.observePlanParams().first().isActive()

        with(ExamAnalytics) {
            logDailyStreakOpened(
                from = "main",
                plan = date != null,
                planStateName = when {
                    // For example, a date one day after today gives "inprogress", one day before
                    // gives "exam_date_passed", and today gives "exam_date".
                    date == null -> "not_set"
                    date.after(Date().truncateToDay()) -> "inprogress"
                    date.before(Date().truncateToDay()) -> "exam_date_passed"
                    else -> "exam_date"
                },
                plan_daily_goal = isPlanned,
                plan_days_before_exam = date?.let { selectedDate ->
                    val todayDate = Date().truncateToDay()
                    val diffMs = selectedDate.time - todayDate.time
                    // A date three days after today gives 259,200,000 ms, which converts to 3.
                    // Past dates give negative counts, and a null date gives 0.
                    TimeUnit.DAYS.convert(diffMs, TimeUnit.MILLISECONDS).toInt()
                } ?: 0
            )
        }
    }
}
