/*
 * Groups R.string ids under the names the code reads, for local pushes, the learning plan and
 * exam-passed dialogs, and the express mode screens. Reminders come as five numbered title and
 * body pairs plus an alternative set of five, so each numbered title has a body with the same
 * number. Each value is an int id. The express block uses short general names such as title, which
 * refer to express texts only.
 */
package app.core

/** String resource ids by the names the code uses (each area adds the ones its files read). */
object Strings {
    // local pushes
    val notification_channel_name = R.string.notification_channel_name
    /**
     * The greeting, trial, third-day sale and today-task pushes each come as a title and body
     * pair.
     */
    val greeting_title = R.string.greeting_title
    val greeting_body = R.string.greeting_body
    /**
     * Numbered reminders run from 1 to 5. A push that reads reminder_title_n should also read
     * reminder_body_n, so the two halves stay matched.
     */
    val reminder_title_1 = R.string.reminder_title_1
    val reminder_body_1 = R.string.reminder_body_1
    val reminder_title_2 = R.string.reminder_title_2
    val reminder_body_2 = R.string.reminder_body_2
    val reminder_title_3 = R.string.reminder_title_3
    val reminder_body_3 = R.string.reminder_body_3
    val reminder_title_4 = R.string.reminder_title_4
    val reminder_body_4 = R.string.reminder_body_4
    val reminder_title_5 = R.string.reminder_title_5
    val reminder_body_5 = R.string.reminder_body_5
    /**
     * The alt_ set uses the same five numbers with other texts, so each reminder number has a
     * title and a body in both sets.
     */
    val alt_reminder_title_1 = R.string.alt_reminder_title_1
    val alt_reminder_body_1 = R.string.alt_reminder_body_1
    val alt_reminder_title_2 = R.string.alt_reminder_title_2
    val alt_reminder_body_2 = R.string.alt_reminder_body_2
    val alt_reminder_title_3 = R.string.alt_reminder_title_3
    val alt_reminder_body_3 = R.string.alt_reminder_body_3
    val alt_reminder_title_4 = R.string.alt_reminder_title_4
    val alt_reminder_body_4 = R.string.alt_reminder_body_4
    val alt_reminder_title_5 = R.string.alt_reminder_title_5
    val alt_reminder_body_5 = R.string.alt_reminder_body_5
    val trial_title = R.string.trial_title
    val trial_body = R.string.trial_body
    val third_day_sale_title = R.string.third_day_sale_title
    val third_day_sale_body = R.string.third_day_sale_body
    val today_task_title = R.string.today_task_title
    val today_task_body = R.string.today_task_body

    // learning plan, exam passed
    val plan_benefits_title = R.string.plan_benefits_title
    val plan_benefits_text = R.string.plan_benefits_text
    val plan_benefits_set_date = R.string.plan_benefits_set_date
    val plan_benefits_later = R.string.plan_benefits_later
    val plan_status_not_enough_time = R.string.plan_status_not_enough_time
    val plan_status_all_is_fine = R.string.plan_status_all_is_fine
    val plan_note_title = R.string.plan_note_title
    val plan_note_text = R.string.plan_note_text
    val plan_note_button = R.string.plan_note_button
    /**
     * The reset dialog has separate ids for its keep and confirm buttons.
     */
    val plan_reset_title = R.string.plan_reset_title
    val plan_reset_text = R.string.plan_reset_text
    val plan_reset_keep = R.string.plan_reset_keep
    val plan_reset_confirm = R.string.plan_reset_confirm
    /**
     * The exam-passed flow has a yes/no question, a help title and text, and a final screen with
     * share and close buttons.
     */
    val exam_passed_question = R.string.exam_passed_question
    val exam_passed_yes = R.string.exam_passed_yes
    val exam_passed_no = R.string.exam_passed_no
    val exam_passed_help_title = R.string.exam_passed_help_title
    val exam_passed_help_text = R.string.exam_passed_help_text
    val exam_passed_title = R.string.exam_passed_title
    val exam_passed_text = R.string.exam_passed_text
    val exam_passed_share = R.string.exam_passed_share
    val exam_passed_close = R.string.exam_passed_close
    // express
    val title = R.string.express_title
    /**
     * Together with title above, these belong to express mode. The four labels from progressLabel
     * to dontKnowLabel point to knowledge levels from perfect down to don't know.
     */
    val actionLabel = R.string.express_start_all
    val progressLabel = R.string.express_know_perfect
    val goodLabel = R.string.express_know_good
    val knowLabel = R.string.express_know
    val dontKnowLabel = R.string.express_dont_know
    val topBarTitle = R.string.express_about_title
    val actionButtonText = R.string.express_about_start
    val headerTitle = R.string.express_about_header
    val headerSubtitle = R.string.express_about_subtitle
    val noticeText = R.string.express_about_notice
    /**
     * Each of the four express groups has a title id and a description id with the same number.
     */
    val group1Title = R.string.express_group1_title
    val group1Description = R.string.express_group1_description
    val group2Title = R.string.express_group2_title
    val group2Description = R.string.express_group2_description
    val group3Title = R.string.express_group3_title
    val group3Description = R.string.express_group3_description
    val group4Title = R.string.express_group4_title
    val group4Description = R.string.express_group4_description
    val expressHint = R.string.express_hint
}
