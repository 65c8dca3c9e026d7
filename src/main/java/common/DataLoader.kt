package common

import android.content.Context

/** The tickets of the question database: loadAll() reads them, cachedItems() gives the last load. */
class DataLoader(private val ctx: Context) {
    fun cachedItems(): Array<TicketData>? = cache

    fun loadAll(): Array<TicketData>? {
        if (!QuestionRepository.hasData()) QuestionRepository.load(ctx)
        val tickets = QuestionRepository.getAll().groupBy { it.bilet }.toSortedMap()
            .map { (ticket, questions) -> TicketData(ticket + 1, questions.sortedBy { it.number }.map { it.ID }.toIntArray()) }
            .toTypedArray()
        cache = tickets
        return tickets
    }

    companion object {
        @Volatile
        private var cache: Array<TicketData>? = null
    }
}
