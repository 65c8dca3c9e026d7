/*
 * Backs a screen for picking a study or exam date, which it reads and writes through
 * LearningPlanRepository. At start-up it stores tomorrow as a default when no date exists. It then
 * watches the stored date to raise a push-permission event when the date changes and to set saved
 * once any date exists. The screen gets the date stream and save callbacks through info, and
 * handles one-shot events from uiState. An analytics event records the plan state when the screen
 * opens.
 */
package com.exam.feature.learning_plan.presentation.screens.choosedate

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.AppUtils
import app.core.ChooseDateEvent
import app.core.ChooseDateInfo
import app.core.DispatcherProvider
import app.core.ExamAnalytics
import app.core.LearningPlanRepository
import app.core.StatsRepository
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class ChooseDateViewModel(
    private val analyticsFrom: String,
    private val planRepository: LearningPlanRepository,
    statistics: StatsRepository
) : ViewModel() {

    interface Factory {
        fun create(analyticsFrom: String): ChooseDateViewModel
    }

    /**
     * Both callbacks run only when the screen calls them, so saveWithoutDate can use _uiState
     * although it is declared below. saveDate starts its write without waiting for it.
     */
    val info = ChooseDateInfo(
        dateFlow = DateFlowMapper(planRepository.observeLastStudyDate()),
        saveDate = {
            CoroutineScope(DispatcherProvider.io()).launch { planRepository.updateLastStudyDate(it) }
        },
        saveWithoutDate = {
            if (statistics.successIds.size > 5) {
                // With six or more success ids the event carries true; with five or fewer it
                // carries false and drafts are cleared.
                _uiState.value = ChooseDateEvent.DateSelected(true)
            } else {
                _uiState.value = ChooseDateEvent.DateSelected(false)
                viewModelScope.launch { planRepository.clearDrafts() }
            }
        }
    )

    private val _uiState = MutableStateFlow<ChooseDateEvent?>(null)
    val uiState: StateFlow<ChooseDateEvent?> = _uiState.asStateFlow()

    private val _saved = MutableStateFlow(false)
    val saved: StateFlow<Boolean> = _saved.asStateFlow()

    /**
     * A StateFlow does not re-emit a value equal to its current one, so resetting to null lets the
     * next event through even if it is identical.
     */
    fun clearEvent() {
        _uiState.value = null
    }

    init {
        viewModelScope.launch(DispatcherProvider.io()) {
            // Its own scope, not viewModelScope, so saving tomorrow's date (only when none is
            // stored) is not cancelled when the ViewModel is cleared.
            if (planRepository.observeLastStudyDate().first() == null) {
                // join makes the default date land before oldDays is read, so writing the default
                // raises no AskPushPermission.
                CoroutineScope(DispatcherProvider.io()).launch {
                    planRepository.updateLastStudyDate(AppUtils.addTime(Date(), TimeUnit.DAYS, 1L))
                }.join()
            }

            // Report a change whenever the exam date differs from the initial one
            val oldDays = planRepository.observeLastStudyDate().first()
            // collect does not return while the date keeps being observed, so this coroutine stays
            // alive until viewModelScope is cancelled.
            planRepository.observeLastStudyDate().collect { newDays ->
                if (newDays != oldDays) {
                    _uiState.value = ChooseDateEvent.AskPushPermission
                }
            }
        }

        planRepository.observeLastStudyDate().onEach {
            if (it != null) {
                // saved only ever turns true; a date that later becomes null does not reset it.
                _saved.value = true
            }
        }.launchIn(viewModelScope)

        loadPlanDate()
    }

    // Emits the stored date, or tomorrow when none is stored
    private class DateFlowMapper(
        private val source: Flow<Date?>
    ) : Flow<Date> {
        /**
         * Each upstream value is mapped as it arrives, and the tomorrow fallback is computed at
         * that emission.
         */
        override suspend fun collect(collector: FlowCollector<Date>) {
            source.collect { value ->
                collector.emit(
                    value ?: AppUtils.addTime(Date(), TimeUnit.DAYS, 1L)
                )
            }
        }
    }

    /**
     * Runs once, reading only the first stored value. It is not cancelled with the ViewModel.
     */
    private fun loadPlanDate() = CoroutineScope(DispatcherProvider.io()).launch {
        val dateRaw = planRepository.observeLastStudyDate().first()
        val date = dateRaw?.let { AppUtils.truncateToDay(it) }
        val todayStart = AppUtils.truncateToDay(Date())

        // Both sides are truncated to the day, so a date later today counts as "exam_date", and
        // tomorrow counts as "inprogress".
        val type = when {
            date == null -> "not_set"
            date.after(todayStart) -> "inprogress"
            date.before(todayStart) -> "exam_date_passed"
            else -> "exam_date"
        }

        val daysFromExam = if (date != null) {
            val diff = date.time - todayStart.time
            // Whole days, rounded so that a daylight saving change between counts no day less, and
            // negative for past dates; an exam two days ago gives -2. A missing date also gives 0,
            // so hasPlan tells it apart from today.
            AppUtils.wholeDays(diff).toInt()
        } else 0

        val hasPlan = date != null

        ExamAnalytics.logPlanDateSelectionOpened(
            from = analyticsFrom,
            plan = hasPlan,
            planStateName = type,
            plan_days_before_exam = daysFromExam
        )
    }
}
