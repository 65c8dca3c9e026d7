/*
 * Pairs an answer's display text with the action run when it is clicked.
 */
package app.core

data class AnswerInfo(
    val text: String,
    val onClick: () -> Unit,
) {
    companion object {
        /**
         * Fixed list of three sample answers whose click actions all do nothing.
         */
        val answers = listOf(
            AnswerInfo(
                text = "I like it",
                onClick = {},
            ),
            AnswerInfo(
                text = "I don't like it",
                onClick = {},
            ),
            AnswerInfo(
                text = "I don't know",
                onClick = {},
            ),
        )
    }
}
