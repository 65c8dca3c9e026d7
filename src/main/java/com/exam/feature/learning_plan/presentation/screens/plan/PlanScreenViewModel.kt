/*
 * Backs the learning plan screen with a nullable navigation event and a PlanScreenInfo that is
 * assembled once, at construction, from several state holders. trackPlanScreenOpened reads the
 * current exam date and plan parameters a single time and logs them to analytics, separately from
 * those holders.
 */
package com.exam.feature.learning_plan.presentation.screens.plan

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.AppUtils
import app.core.ChooseDateEvent
import app.core.DispatcherProvider
import app.core.ExamAnalytics
import app.core.FlavorSelector
import app.core.LearningPlanRepository
import app.core.PlanScreenInfo
import app.core.PlanStateHolder
import app.core.ProgressStateHolder
import app.core.SetDateHintStateHolder
import app.core.StatsRepository
import app.core.TodayAgendaStateHolder
import app.core.VeygoStateHolder
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class PlanScreenViewModel(
    private val analyticsFrom: String,
    private val planRepository: LearningPlanRepository,
    statistics: StatsRepository,
) : ViewModel() {

    /**
     * The Veygo section's callback is the only code here that sets this to an event, and
     * clearPlanState sets it back to null.
     */
    private val planState = MutableStateFlow<ChooseDateEvent?>(null)
    val state: StateFlow<ChooseDateEvent?> = planState.asStateFlow()

    fun clearPlanState() {
        planState.value = null
    }

    // Reports the exam date status and the days left until the exam, compared by calendar day.
    fun trackPlanScreenOpened(): Job =
        CoroutineScope(DispatcherProvider.default).launch {
            // Each first() takes the flow's current value and stops collecting. The date is cut to
            // the start of its day so that comparisons ignore the time of day. This runs in its
            // own scope rather than viewModelScope, so clearing the ViewModel does not cancel it;
            // the returned Job is the caller's handle.
            val examDate = planRepository.observeLastStudyDate().first()?.let { AppUtils.startOfDay(it) }
            val isPlanActive = planRepository.observePlanParams().first().isActive()
            ExamAnalytics.instance.logLearningPlanOpened(
                analyticsFrom,
                examDate != null,
                when {
                    examDate == null -> "not_set"
                    // An exam later today equals today's start, so it falls through to
                    // "exam_date".
                    examDate.after(AppUtils.startOfDay(Date())) -> "inprogress"
                    examDate.before(AppUtils.startOfDay(Date())) -> "exam_date_passed"
                    else -> "exam_date"
                },
                isPlanActive,
                if (examDate != null) {
                    // For an exam three days ahead, the millisecond difference spans three whole
                    // days. For a passed date, the difference is negative.
                    AppUtils.wholeDays(examDate.time - AppUtils.startOfDay(Date()).time).toInt()
                } else {
                    0
                },
            )
        }

    /**
     * Lets the analytics source string be supplied when each instance is created.
     */
    fun interface Factory {
        fun create(
            analyticsFrom: String,
        ): PlanScreenViewModel
    }

    /**
     * The holders share planRepository and viewModelScope, so the work they start in that scope
     * ends when the ViewModel is cleared.
     */
    val combinedPlan = PlanScreenInfo(
        todayAgendaSectionInfo = TodayAgendaStateHolder(planRepository, viewModelScope).create(),
        hintSectionInfo = PlanStateHolder(planRepository, viewModelScope).state,
        progressSectionInfo = ProgressStateHolder(
            planRepository,
            viewModelScope,
            statistics,
        ).state,
        setDateHintSectionInfo = SetDateHintStateHolder(planRepository, viewModelScope).create(),
        veygoSectionInfo = VeygoStateHolder(
            isPro = FlavorSelector.isProFlavor(),
        ) { planState.value = ChooseDateEvent.OpenInsurance }.create(),
    )
}
