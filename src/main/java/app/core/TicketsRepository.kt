package app.core

import kotlinx.coroutines.flow.Flow

/** The tickets: pages of questions with the progress kept for each. */
interface TicketsRepository {
    val tickets: List<TicketPageItem>

    /** Keeps the ticket's best count of right answers. */
    suspend fun awaitTicketCount(ticketNumber: Int, size: Int)

    /** Drops every ticket's progress. */
    suspend fun clearStorage()

    /** The tickets are built from the questions on every read, so a new question set needs nothing more. */
    fun reload() {}
}

/**
 * One ticket: its number, the questions on it, its best count of right answers, and whether it is
 * passed (at most the allowed mistakes left).
 */
data class TicketPageItem(
    val page: Int,
    val countFlow: Flow<Int>,
    val isLastFlow: Flow<Boolean>,
    val questions: List<Int>,
)
