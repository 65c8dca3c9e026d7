/*
 * Bundles the tickets, the mistakes hint and the shadow callback, with a 40-ticket default.
 */
package app.core

import kotlinx.coroutines.flow.MutableStateFlow

data class TicketsSectionInfo(
    val tickets: List<Ticket>,
    val allowedMistakesHintInfo: MistakesHintInfo,
    val onShowShadowChange: (Boolean) -> Unit
) {

    companion object {

        private val allowedMistakesByTicket = mapOf(0 to 0, 1 to 4, 2 to 8, 3 to 12, 4 to 16, 5 to 20, 6 to 20, 7 to 3)

        /**
         * Index 5 maps to 20, so its second flow is true. Indices 8 to 39 fall back to 0. The
         * third flow is true from index 6.
         */
        val default = TicketsSectionInfo(List(40) { Ticket(it + 1, 20, MutableStateFlow(allowedMistakesByTicket[it] ?: 0), MutableStateFlow((allowedMistakesByTicket[it] ?: 0) >= 18), MutableStateFlow(it >= 6), {}) }, MistakesHintInfo.default, {})
    }

}
