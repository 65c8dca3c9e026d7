package app

/**
 * The ticket and place of a lite-flavour question from its id, which QuestionRepository builds as
 * the ticket number followed by the two-digit place (305: ticket 3, question 5); -1 when the id
 * is not of that form.
 */
object KoapIndex {
    @JvmStatic
    fun getTicketNumber(questionId: Int): Int = if (questionId >= 101 && questionId % 100 in 1..99) questionId / 100 else -1

    @JvmStatic
    fun getQuestionNumber(questionId: Int, pageSize: Int): Int =
        (questionId % 100).takeIf { getTicketNumber(questionId) != -1 && it <= pageSize } ?: -1
}
