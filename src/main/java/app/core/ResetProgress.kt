package app.core

/**
 * The reset sheet's content: how many questions are still to learn out of all, and the two answers
 * (keep the progress: onProgressCompleted; reset it: onResetProgressNeeded).
 */
data class ResetProgress(
    val availableQuestions: Int,
    val totalQuestions: Int,
    val onProgressCompleted: () -> Unit,
    val onResetProgressNeeded: () -> Unit,
)
