/*
 * Holds a result screen's title and answer list, with a preset default instance.
 */
package app.core

data class CustDevResultScreenInfo(
    val title: String,
    val answers: List<AnswerInfo>,
) {
    companion object {
        val DEFAULT = CustDevResultScreenInfo(
            title = "How do you like our app?",
            answers = AnswerInfo.answers,
        )
    }
}
