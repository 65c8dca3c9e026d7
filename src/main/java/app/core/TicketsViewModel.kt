/*
 * Builds the ticket section state. For each ticket from the repository, it turns progress and
 * completion flows into eagerly started state flows and picks a lock flow. Taps are recorded in a
 * selection flow that clearSelection resets. Tickets whose page is within the batch size are never
 * locked. Later tickets follow the inverted billing showShadow flag.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn

class TicketsViewModel(
    ticketsDataStorage: TicketsDataStorage,
    scope: CoroutineScope,
    billingRepository: BillingRepository,
    onShowShadowChange: (Boolean) -> Unit,
    ticketsRepository: TicketsRepository,
) {
    /**
     * Each collection wraps the downstream collector, so every upstream value passes through
     * ShadowFilterCollector.
     */
    private class ShadowFlowWrapper(
        private val source: Flow<Boolean>
    ) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            source.collect(ShadowFilterCollector(collector))
        }

        private class ShadowFilterCollector(
            private val downstream: FlowCollector<Boolean>
        ) : FlowCollector<Boolean> {
            /**
             * Inverts each value, so showShadow true becomes locked false for the tickets that use
             * this flow.
             */
            override suspend fun emit(value: Boolean) {
                downstream.emit(!value)
            }
        }
    }

    private val ticketsSource = TicketsSource(ticketsDataStorage, scope)

    private val _selection = MutableStateFlow<TicketSelection?>(null)
    val selectionFlow: StateFlow<TicketSelection?> = _selection.asStateFlow()

    /**
     * Collection starts immediately in scope. The initial value true means tickets past the batch
     * size start locked until billing emits.
     */
    private val shadowFlow: StateFlow<Boolean> =
        ShadowFlowWrapper(billingRepository.showShadow)
        .stateIn(scope, SharingStarted.Eagerly, true)


    /**
     * The repository's tickets are read once at construction. Later changes to that list are not
     * reflected.
     */
    val ticketState: TicketsSectionInfo = run {
        val ticketsInfo = mutableListOf<Ticket>()
        for (ticket in ticketsRepository.tickets) {
            // The comparison is inclusive. With batchSize 3, pages 1 to 3 get a constant false
            // flow, and page 4 follows shadowFlow.
            val hideTicketShadow: StateFlow<Boolean> =
                if (ticket.page <= SessionLimits.instance.batchSize) MutableStateFlow(false)
                else shadowFlow
            // Progress reads 0 until the ticket's count flow emits its first value.
            val count: StateFlow<Int> = ticket.countFlow.stateIn(
                scope,
                SharingStarted.Eagerly,
                0
            )
            val completed: StateFlow<Boolean> = ticket.isLastFlow.stateIn(
                scope,
                SharingStarted.Eagerly,
                false
            )
            // The lock value is read at tap time. A locked tap sets None, while an unlocked tap on
            // page 5 sets Selected(5).
            val onClick: () -> Unit = {
                if (hideTicketShadow.value) _selection.value = TicketSelection.None
                else _selection.value = TicketSelection.Selected(ticket.page)
            }
            ticketsInfo.add(
                Ticket(
                    number = ticket.page,
                    total = ticket.questions.size,
                    progress = count,
                    selected = completed,
                    locked = hideTicketShadow,
                    onClick = onClick
                )
            )
        }
        TicketsSectionInfo(
            tickets = ticketsInfo,
            allowedMistakesHintInfo = ticketsSource.hintInfo,
            onShowShadowChange = onShowShadowChange
        )
    }

    /**
     * null means no pending selection, which is distinct from TicketSelection.None, the value set
     * for a locked tap.
     */
    fun clearSelection() {
        _selection.value = null
    }
}
