/*
 * Describes a page for reporting a question or hint problem: a title, answer labels each paired
 * with a click callback, and a close callback.
 */
package app.core

data class TextsProblemPageInfo(
    val title: String,
    val answers: List<Pair<String, () -> Unit>>,
    val onCloseClick: () -> Unit,
) {
    companion object {
        /**
         * Map pairs each label with its own no-op callback.
         */
        val DEFAULT = TextsProblemPageInfo(
            title = "Problem with the content of the question or hint",
            answers = listOf(
                "The question is incomprehensible",
                "There is a mistake in the answer.",
                "The hint is incomprehensible",
                "Other",
            ).map { it to {} },
            onCloseClick = {},
        )
    }
}
