/*
 * Splits all questions into numbered pages and tracks a stored progress count for each page.
 * tickets builds one TicketPageItem per chunk of question numbers, with a count flow from
 * TicketsDataStorage and a derived flow that reports when that count reaches the page's question
 * count minus the allowed mistakes. awaitTicketCount only raises a stored count, and clearStorage
 * drops all stored counts.
 */
package app.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TicketsRepositoryImpl(
    private val questionsProvider: QuestionsProvider,
    private val ticketsDataStorage: TicketsDataStorage,
) : TicketsRepository {

    override suspend fun clearStorage() {
        ticketsDataStorage.clear()
    }

    override suspend fun awaitTicketCount(ticketNumber: Int, size: Int) {
        val current = ticketsDataStorage.getCount(ticketNumber)

        // Only store the count when it grows
        if (current >= size) return

        ticketsDataStorage.setCount(ticketNumber, size)
    }

    override val tickets: List<TicketPageItem>
        get() {
            // Question numbers start at 1, so 45 questions with page size 20 give pages of 20, 20
            // and 5, and no questions give no pages.
            val pagedQuestions = (1..questionsProvider.getAllQuestions().size)
                .chunked(SessionLimits.instance.defaultPageSize)

            return pagedQuestions.mapIndexed { index, questions ->
                val page = index + 1
                val countFlow = ticketsDataStorage.observeCount(page)
                TicketPageItem(
                    page = page,
                    countFlow = countFlow,
                    isLastFlow = LastPageFlow(countFlow, questions),
                    questions = questions,
                )
            }
        }

    /**
     * Forwards each count from the source flow as a Boolean, without caching.
     */
    private class LastPageFlow(
        private val flow: Flow<Int>,
        private val questions: List<Int>,
    ) : Flow<Boolean> {

        override suspend fun collect(
            collector: FlowCollector<Boolean>,
        ) {
            flow.collect(LastPageCollector(collector, questions))
        }

        private class LastPageCollector(
            private val collector: FlowCollector<Boolean>,
            private val questions: List<Int>,
        ) : FlowCollector<Int> {

            override suspend fun emit(value: Int) {
                // True once the count reaches page size minus mistakesAllowed, e.g. 20 questions and 2
                // retries give true from 18.
                collector.emit(value >= questions.size - SessionLimits.instance.mistakesAllowed)
            }
        }
    }
}
