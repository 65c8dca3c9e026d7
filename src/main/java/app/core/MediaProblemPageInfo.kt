/*
 * Describes a media-problem page as a title, labelled answer actions and a close action, with a
 * shared default whose actions do nothing.
 */
package app.core

data class MediaProblemPageInfo(
    val title: String,
    val answers: List<Pair<String, () -> Unit>>,
    val onCloseClick: () -> Unit,
) {
    companion object {
        /**
         * Each answer label is paired with an empty action.
         */
        private val DEFAULT = MediaProblemPageInfo(
            title = "Problem with photo or video",
            answers = listOf(
                "Photo or video not loading",
                "The picture or video is of poor quality",
                "The photo / video does not match the content of the question",
                "Other",
            ).map { it to {} },
            onCloseClick = {},
        )

        /**
         * Every read returns the same single instance.
         */
        val default: MediaProblemPageInfo
            get() = DEFAULT
    }
}
