/*
 * Holds the question text and answer buttons for asking the user about their current stage, with a
 * built-in default. Each QuestionButton pairs a label with a click callback.
 */
package app.core

data class CurrentStageQuestionScreenInfo(
    val questionText: String,
    val buttons: List<QuestionButton>,
) {
    companion object {
        /**
         * The six default answers run from just starting to having a licence. Every onClick is an
         * empty lambda, so these buttons do nothing when tapped.
         */
        val DEFAULT = CurrentStageQuestionScreenInfo(
            questionText = "What’s your main focus now?",
            buttons = listOf(
                QuestionButton(
                    text = "I've just started ",
                    onClick = {},
                ),
                QuestionButton(
                    text = "I'm learning the theory",
                    onClick = {},
                ),
                QuestionButton(
                    text = "I'm planning to take the theory test",
                    onClick = {},
                ),
                QuestionButton(
                    text = "I'm learning to drive",
                    onClick = {},
                ),
                QuestionButton(
                    text = "I'm planning to take the driving test",
                    onClick = {},
                ),
                QuestionButton(
                    text = "I've received my driver's license",
                    onClick = {},
                ),
            ),
        )
    }
}

/** One answer of the stage question. */
data class QuestionButton(val text: String, val onClick: () -> Unit)
