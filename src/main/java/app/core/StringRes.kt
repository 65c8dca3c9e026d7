/*
 * Collects R.string ids by code-side name for the quiz, the explanation and video hints, and the
 * test result screen. The result screen has one message id per outcome: passed or failed, exam,
 * challenge and its retry, score threshold, and retake. It also has labels for its stat lines, and
 * a title and button ids for each next step. Every property is an int id, read when the object is
 * first used.
 */
package app.core

/** String resource ids by the names the code uses (each area adds the ones its files read). */
object StringRes {
    // quiz: the opponent search found nobody
    val NEW_EXAM_ALERT = R.string.quiz_no_opponent
    val explanationButton = R.string.explanation_button
    val onVideoHint = R.string.on_video_hint
    // test area: result screen
    val passedMessage = R.string.result_passed_message
    /**
     * The plain passed, plain failed and challenge-failed messages each have an alternative id,
     * giving two wordings for the same outcome.
     */
    val passedMessageAlternative = R.string.result_passed_message_alt
    val failedMessage = R.string.result_failed_message
    val failedMessageAlternative = R.string.result_failed_message_alt
    val examPassedMessage = R.string.result_exam_passed_message
    val examFailedMessage = R.string.result_exam_failed_message
    val challengePassedMessage = R.string.result_challenge_passed_message
    val challengeFailedMessage = R.string.result_challenge_failed_message
    val challengeFailedMessageAlternative = R.string.result_challenge_failed_message_alt
    val challengeRetryPassedMessage = R.string.result_challenge_retry_passed_message
    val challengeRetryFailedMessage = R.string.result_challenge_retry_failed_message
    /**
     * Below, above and at the threshold get separate ids, and the retake ids below repeat the same
     * three cases.
     */
    val belowThresholdMessage = R.string.result_below_threshold_message
    val aboveThresholdMessage = R.string.result_above_threshold_message
    val atThresholdMessage = R.string.result_at_threshold_message
    val completedMessage = R.string.result_completed_message
    val hardFailedMessage = R.string.result_hard_failed_message
    val retakeBelowThresholdMessage = R.string.result_retake_below_threshold_message
    val retakeAboveThresholdMessage = R.string.result_retake_above_threshold_message
    val retakeAtThresholdMessage = R.string.result_retake_at_threshold_message
    val resultScore = R.string.result_score
    val resultTime = R.string.result_time
    val resultSuccess = R.string.result_success
    val resultWarning = R.string.result_warning
    val resultHighlighted = R.string.result_highlighted
    val resultNeutral = R.string.result_neutral
    val resultProgress = R.string.result_progress
    val resultCount = R.string.result_count
    // test area: the result screen's title, buttons and offline mode offer
    val resultTitle = R.string.result_title
    /**
     * resultTitlePassed is a second title id beside resultTitle, for passed results.
     */
    val resultTitlePassed = R.string.result_title_passed
    val resultNextTicket = R.string.result_next_ticket
    val resultNewExam = R.string.result_new_exam
    val resultNextExpress = R.string.result_next_express
    val resultNextTheme = R.string.result_next_theme
    val resultNextThemePart = R.string.result_next_theme_part
    val resultNewMarathon = R.string.result_new_marathon
    val resultNewOpponent = R.string.result_new_opponent
    val resultMistakesAgain = R.string.result_mistakes_again
    val resultContinue = R.string.result_continue
    val resultNextClip = R.string.result_next_clip
    val resultClose = R.string.result_close
    val resultAgain = R.string.result_again
    val resultReview = R.string.result_review
    /**
     * The offline offer has its own title and action ids, apart from the result buttons above.
     */
    val resultOfflineTitle = R.string.result_offline_title
    val resultOfflineAction = R.string.result_offline_action
}
