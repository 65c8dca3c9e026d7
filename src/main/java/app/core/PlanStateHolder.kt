/*
 * Turns the learning plan repository's flows into a HintSectionInfo. It takes visibility from
 * ready and a status from the plan parameters, and adds an action that refreshes the daily state.
 * Both flows are shared in the given scope, started per DispatcherHolder.started().
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class PlanStateHolder(planRepository: LearningPlanRepository, scope: CoroutineScope) {

    val state: HintSectionInfo
    val ready: StateFlow<Boolean>

    init {
        // ready stays false until the first values arrive, and is true only while observeExamPassed()
        // emits false and the current timers report isAvailable().
        ready = planRepository.observeExamPassed()
            .distinctUntilChanged()
            .combine(planRepository.observePlanParams()) { examPassed, timer ->
                !examPassed && timer.isAvailable()
            }
            .stateIn(scope, DispatcherHolder.started(), false)

        val status = planRepository.observePlanParams().map {
            // Strictly more than 80 remaining questions means NotEnoughTime: 81 gives
            // NotEnoughTime, while 80 gives AllIsFine, which is also the initial value.
            if (it.remainingQuestions() > 80) {
                PlanStatus.NotEnoughTime
            } else {
                PlanStatus.AllIsFine
            }
        }.stateIn(scope, DispatcherHolder.started(), PlanStatus.AllIsFine)

        state = HintSectionInfo(isVisible = ready, status = status) {
            // Launched in scope on the IO dispatcher, so the update is cancelled along with scope.
            scope.launch(DispatcherProvider.io()) { planRepository.updateDailyState() }
        }
    }
}
