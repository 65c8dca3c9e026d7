/*
 * Maps the internal exam setup screen's labels to string ids: the screen and section titles, the
 * question, error, shuffle, hint and time settings, and the buy-premium and start buttons.
 */
package app.core

/** String ids of the internal exam setup screen. */
object ExamSetupStrings {
    val screenTitle = R.string.internal_exam_title
    val questionCountTitle = R.string.internal_exam_questions
    val errorsCountTitle = R.string.internal_exam_errors
    val sectionTitle = R.string.internal_exam_settings
    val shuffleTitle = R.string.internal_exam_shuffle
    val shuffleSubtitle = R.string.internal_exam_shuffle_subtitle
    val hintsTitle = R.string.internal_exam_hints
    val hintsSubtitle = R.string.internal_exam_hints_subtitle
    val timeTitle = R.string.internal_exam_time
    val timeItemFormat = R.string.internal_exam_time_item
    val buyPremium = R.string.internal_exam_buy
    val startExam = R.string.internal_exam_start
}
