/*
 * Maps code-side names to R.string ids for the error and support-mail texts, the question report
 * menus, the choose-test exam modes and the test screen. Each property holds only an int id. The
 * text is looked up where the id is used, so wording and translations live in the resources, not
 * here.
 */
package app.core

/** String resource ids by the names the code uses (each area adds the ones its files read). */
object StringIds {
    val ERROR = R.string.error_something_went_wrong
    val SUBJECT = R.string.support_email_subject
    val BODY_TEXT = R.string.support_email_body
    val CANT_CREATE_IMAGE = R.string.cant_create_image
    // test area: report a problem with a question
    val mainTitle = R.string.report_main_title
    val mainMediaOption = R.string.report_main_media
    val mainTextsOption = R.string.report_main_texts
    val mainOtherOption = R.string.report_main_other
    val mediaTitle = R.string.report_media_title
    val mediaFirstIssue = R.string.report_media_first
    val mediaSecondIssue = R.string.report_media_second
    val mediaThirdIssue = R.string.report_media_third
    /**
     * The media and texts menus reuse report_main_other, the same id as mainOtherOption, so
     * editing that one string changes the Other option on all three menus.
     */
    val mediaOtherOption = R.string.report_main_other
    val textsTitle = R.string.report_texts_title
    val textsFirstIssue = R.string.report_texts_first
    val textsSecondIssue = R.string.report_texts_second
    val textsThirdIssue = R.string.report_texts_third
    val textsOtherOption = R.string.report_main_other
    val otherTitle = R.string.report_other_title
    val otherHint = R.string.report_other_hint
    val sendingTitle = R.string.report_sending_title
    // choose-test: the exam modes
    val chooseTestTitle = R.string.choose_test_title
    /**
     * Only the DVSA mode has two subtitle ids after its title, one with minutes and one without.
     * Each other mode has a single subtitle.
     */
    val dvsaTitle = R.string.mode_dvsa_title
    val recordsAndMinutesSubtitle = R.string.mode_records_minutes
    val recordsSubtitle = R.string.mode_records
    val hazardTitle = R.string.mode_hazard_title
    val hazardSubtitle = R.string.mode_hazard_subtitle
    val internalTitle = R.string.mode_internal_title
    val internalSubtitle = R.string.mode_internal_subtitle
    val videoTitle = R.string.mode_video_title
    val videoSubtitle = R.string.mode_video_subtitle
    val marathonTitle = R.string.mode_marathon_title
    val marathonSubtitle = R.string.mode_marathon_subtitle
    val nonStopTitle = R.string.mode_non_stop_title
    val nonStopSubtitle = R.string.mode_non_stop_subtitle
    // test area: the test screen
    val title_test_mode_onboarding = R.string.title_test_mode_onboarding
    val title_test_mode_answers_review = R.string.title_test_mode_answers_review
    val marathon_mistake_button = R.string.marathon_mistake_button
    val next_question_button = R.string.next_question_button
    /**
     * The exit dialog's title, message, stop button and continue button are four separate ids, so
     * each can be worded and translated on its own.
     */
    val exitTestTitle = R.string.exit_test_title
    val exitTestMessage = R.string.exit_test_message
    val exitTestStop = R.string.exit_test_stop
    val exitTestContinue = R.string.exit_test_continue
}
