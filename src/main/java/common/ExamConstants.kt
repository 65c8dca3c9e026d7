package common

/** Sizes of the older exam screens. */
object ExamConstants {
    /** Questions in one exam ticket (paper): the Polish theory exam's 32. */
    const val QUESTIONS_PER_TICKET = 32

    /** Questions on one page of a theme. */
    const val pageSize = 20

    /** All questions of the question database. */
    val ALL_QUESTIONS_COUNT: Int
        get() = QuestionRepository.getAll().size

    fun questionCount(): Int = ALL_QUESTIONS_COUNT

    /** Mistakes a ticket or test may have and still be passed. */
    const val MAX_MISTAKES = 2

    /** Mistakes the exam simulation allows (where it is judged by mistakes). */
    fun allowedMistakes(): Int = MAX_MISTAKES

    /** The tickets (papers) of the question database. */
    fun papersCount(): Int = QuestionRepository.getAll().map { it.bilet }.distinct().size
}

typealias ConstantsAll = ExamConstants
