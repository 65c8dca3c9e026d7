/*
 * Gives the plan screens' resource ids stable names: ProgressStrings for titles and labels,
 * TaskPlurals for counted tasks, and ThemeRes for the date picker. The values are plain resource
 * ids, not text.
 */
package app.core

/** The learning plan's strings by the names its screens use. */
object ProgressStrings {
    val chooseDateTitle = R.string.plan_choose_date_title
    val continueLabel = R.string.plan_continue
    val todayAgendaTitle = R.string.plan_today_agenda_title
    /**
     * TodayAgendaStateHolder picks one of these four titles: plan over when no goals remain, done
     * when both goals are met, no date when there is no exam date, and in progress otherwise.
     */
    val agendaInProgress = R.string.plan_agenda_in_progress
    val agendaDone = R.string.plan_agenda_done
    val agendaNoDate = R.string.plan_agenda_no_date
    val agendaPlanOver = R.string.plan_agenda_over
    val completedLabel = R.string.plan_completed_label
    val remainingLabel = R.string.plan_remaining_label
    val sectionTitle = R.string.plan_progress_title
    val pinLabel = R.string.plan_progress_pin
    val recordedToday = R.string.plan_progress_recorded_today
    /**
     * Three spans (week, three days, recent), each with a same, higher and lower variant, for the
     * progress bar's comparison line.
     */
    val overWeekSame = R.string.plan_progress_over_week_same
    val overWeekHigher = R.string.plan_progress_over_week_higher
    val overWeekLower = R.string.plan_progress_over_week_lower
    val overThreeDaysSame = R.string.plan_progress_over_three_days_same
    val overThreeDaysHigher = R.string.plan_progress_over_three_days_higher
    val overThreeDaysLower = R.string.plan_progress_over_three_days_lower
    val recentSame = R.string.plan_progress_recent_same
    val recentHigher = R.string.plan_progress_recent_higher
    val recentLower = R.string.plan_progress_recent_lower
    /**
     * One right-end label for the progress bar carries a date and the other a count of days.
     */
    val daysLeftDate = R.string.plan_days_left_date
    val daysLeftCount = R.string.plan_days_left_count
    val hintTitle = R.string.plan_hint_title
    val hintEyebrow = R.string.plan_hint_eyebrow
    val hintButton = R.string.plan_hint_button
}

/** The learning plan's plurals. */
object TaskPlurals {
    /**
     * Plurals, so they need a quantity when resolved.
     */
    val completedTasks = R.plurals.plan_completed_tasks
    val remainingTasks = R.plurals.plan_remaining_tasks
}

/** The date picker's theme. */
object ThemeRes {
    val datePickerStyle = R.style.DatePickerStyle
}
