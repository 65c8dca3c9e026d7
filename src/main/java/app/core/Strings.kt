package app.core

/** String resource ids by the names the code uses (each area adds the ones its files read). */
object Strings {
    // local pushes
    val notification_channel_name = R.string.notification_channel_name
    val greeting_title = R.string.greeting_title
    val greeting_body = R.string.greeting_body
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
}
