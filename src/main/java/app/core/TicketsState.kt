package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** One ticket box of the tickets tab. */
data class Ticket(
    val number: Int,
    val total: Int,
    val progress: StateFlow<Int>,
    val selected: StateFlow<Boolean>,
    val locked: StateFlow<Boolean>,
    val onClick: () -> Unit,
)

/** The allowed mistakes hint above the tickets, until it is closed. */
data class MistakesHintInfo(
    val visible: StateFlow<Boolean>,
    val onClick: () -> Unit,
) {
    companion object {
        val default = MistakesHintInfo(MutableStateFlow(true), {})
    }
}

/** A ticket click: the ticket to start, or None when the ticket is locked (opens the paywall). */
sealed interface TicketSelection {
    data object None : TicketSelection
    data class Selected(val ticket: Int) : TicketSelection
}

/** The tickets tab's hint, kept in the tickets' storage. */
class TicketsSource(private val storage: TicketsDataStorage, private val scope: CoroutineScope) {
    val hintInfo = MistakesHintInfo(
        visible = storage.observeHintVisible().stateIn(scope, SharingStarted.Eagerly, false),
        onClick = { scope.launch { storage.closeHint() } },
    )
}
