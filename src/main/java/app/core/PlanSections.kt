package app.core

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.MutableStateFlow

/** Today's agenda: questions solved of the day's target, minutes studied of the day's goal, and a title. */
data class PlanDateState(
    val completedToday: StateFlow<Int>,
    val totalToday: StateFlow<Int>,
    val completedLater: StateFlow<Int>,
    val totalLater: StateFlow<Int>,
    val title: StateFlow<UiText>,
    val titleColor: StateFlow<UiColor>,
) {
    companion object {
        val default = PlanDateState(
            MutableStateFlow(0), MutableStateFlow(0), MutableStateFlow(0), MutableStateFlow(0),
            MutableStateFlow(UiText.Literal("")), MutableStateFlow(UiColor.NeutralSecondary),
        )
    }
}

/** One row of today's agenda. */
data class TodayTaskInfo(val summary: String, val emptyLabel: String, val completed: Int, val total: Int)

enum class PlanStatus { NotEnoughTime, AllIsFine }

/** The plan card: shown while the day's goal is open; tapping it sets the plan up again from today. */
data class HintSectionInfo(
    val isVisible: StateFlow<Boolean>,
    val status: StateFlow<PlanStatus>,
    val onClick: () -> Unit,
) {
    companion object {
        val default = HintSectionInfo(MutableStateFlow(false), MutableStateFlow(PlanStatus.AllIsFine)) {}
    }
}

/**
 * The progress bar: the rocket at the progress made (max), the pin at the progress the plan expects
 * (current), the plan's start date at the left end, the days left at the right end, and a line on
 * how the progress compares.
 */
data class ProgressSectionInfo(
    val isVisible: StateFlow<Boolean>,
    val maxFraction: StateFlow<Float>,
    val currentFraction: StateFlow<Float>,
    val leftLabel: StateFlow<UiText>,
    val rightLabel: StateFlow<UiText>,
    val valueLabel: StateFlow<UiText>,
) {
    companion object {
        val default = ProgressSectionInfo(
            MutableStateFlow(false), MutableStateFlow(0f), MutableStateFlow(0f),
            MutableStateFlow(UiText.Literal("")), MutableStateFlow(UiText.Literal("")), MutableStateFlow(UiText.Literal("")),
        )
    }
}

/** The "set your exam date" card, shown while no exam date is set. */
data class SetDateHintSectionInfo(val isVisible: StateFlow<Boolean>) {
    companion object {
        val default = SetDateHintSectionInfo(MutableStateFlow(false))
    }
}

/** The learner driver insurance note: available in the pro flavour; its button opens the offer. */
data class ComposeFlags(val isAvailable: Boolean, val onClick: () -> Unit) {
    companion object {
        val default = ComposeFlags(false) {}
    }
}
