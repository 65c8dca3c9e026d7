/*
 * Holds the title, message and button label of a dialog as UiText, with its dismiss and
 * button-click callbacks.
 */
package app.core

data class ExamDialogInfo(
    val title: UiText,
    val message: UiText,
    val buttonText: UiText,
    val onDismissRequest: () -> Unit,
    val onButtonClick: () -> Unit,
) {
    companion object {
        /**
         * Placeholder literal texts and no-op callbacks for every field.
         */
        val DEFAULT = ExamDialogInfo(
            title = UiText.Literal("Title"),
            message = UiText.Literal("Message"),
            buttonText = UiText.Literal("Button"),
            onDismissRequest = {},
            onButtonClick = {},
        )
    }
}
