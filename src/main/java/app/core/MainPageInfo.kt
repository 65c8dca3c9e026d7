/*
 * Bundles a page title, answer labels each paired with a click action, and a close action.
 */
package app.core

data class MainPageInfo(
    val title: String,
    val answers: List<Pair<String, () -> Unit>>,
    val onCloseClick: () -> Unit,
) {
    companion object {
        /**
         * Every answer action and the close handler are no-op lambdas.
         */
        val DEFAULT = MainPageInfo(
            title = "What is the problem?",
            answers = listOf(
                "Problem with photo or video",
                "Problem with the content of the question or hint",
                "Other",
            ).map { it to { } },
            onCloseClick = {  },
        )
    }
}
