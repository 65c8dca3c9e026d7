/*
 * Turns each Boolean from the upstream flag flow into an ExamStatus and passes it downstream. True
 * builds Active, with plan date and progress state. False builds Inactive, with plan date state
 * and the set-date hint section. Every emission creates new provider and holder objects bound to
 * the view model's scope.
 */
package org.fenromex.pdd.ui.screens.infopopup

import androidx.lifecycle.viewModelScope
import app.core.ExamStatus
import app.core.PlanDateStateProvider
import app.core.ProgressStateHolder
import app.core.SetDateHintSectionInfoFactory
import app.core.StatsRepository
import kotlinx.coroutines.flow.FlowCollector

internal class StatusCollector(
    private val collector: FlowCollector<ExamStatus>,
    private val model: InfoPopupViewModel,
    private val statistics: StatsRepository
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        val status = if (value) ExamStatus.Active(
            planDateState = PlanDateStateProvider(model.learningPlanRepository, model.viewModelScope).create(),
            progressState = ProgressStateHolder(model.learningPlanRepository, model.viewModelScope, statistics).state
        ) else ExamStatus.Inactive(
            planDateState = PlanDateStateProvider(model.learningPlanRepository, model.viewModelScope).create(),
            setDateHintSectionInfo = SetDateHintSectionInfoFactory(
                planRepository = model.learningPlanRepository,
                coroutineScope = model.viewModelScope
            ).create()
        )
        // Suspends until the downstream collector has handled the status, so the next flag waits
        // for it.
        collector.emit(status)
    }
}
