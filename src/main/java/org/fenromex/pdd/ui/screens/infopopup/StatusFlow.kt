package org.fenromex.pdd.ui.screens.infopopup

import app.core.ExamStatus
import app.core.StatsRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Turns the plan-active flag into the exam status section of the popup.
internal class StatusFlow(
    private val upstream: Flow<Boolean>,
    private val model: InfoPopupViewModel,
    private val statistics: StatsRepository
) : Flow<ExamStatus> {
    /**
     * Each collection wraps upstream in its own StatusCollector, so several collectors map the
     * flag independently.
     */
    override suspend fun collect(collector: FlowCollector<ExamStatus>) {
        upstream.collect(StatusCollector(collector, model, statistics))
    }
}
