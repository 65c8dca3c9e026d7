package app.core

/**
 * The category of a lite-flavour question (QuestionRepository): the database's category, which
 * StatsRepository counts errors by. The tree holds no rule that tells exam questions apart here,
 * so [isExamMode] leaves it as stored.
 */
object ScoreCalculator {
    fun resolveCategory(category: Int, isExamMode: Boolean): Int = category
}
