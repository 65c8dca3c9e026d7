package app.core

/** What the learning plan screens hand to their host activity. */
sealed interface ChooseDateEvent {
    /** The exam date was confirmed; with more than five right answers the host offers to reset the progress. */
    data class DateSelected(val needsProgressReset: Boolean) : ChooseDateEvent

    /** The exam date changed: the host asks for the push permission for the plan's reminders. */
    data object AskPushPermission : ChooseDateEvent

    /** The learner driver insurance offer was clicked. */
    data object OpenInsurance : ChooseDateEvent
}
