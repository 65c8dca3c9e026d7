/*
 * Collects the Android string resource ids for the choose-state screen and the Next label, as Int
 * values that the composables resolve with stringResource.
 */
package app.core

/** String ids of the choose-state screen and its dialogs. */
object UiStrings {
    val title = R.string.choose_state_title
    val subtitle = R.string.choose_state_subtitle
    val otherStatesTitle = R.string.choose_state_other
    val searchHint = R.string.choose_state_search
    val stateNotReadyTitle = R.string.state_not_ready_title
    val stateNotReadyMessage = R.string.state_not_ready_message
    /**
     * This is the not-ready dialog's button; the change-warning dialog uses stateChangeConfirm
     * instead.
     */
    val confirmButton = R.string.state_not_ready_confirm
    val stateChangeTitle = R.string.state_change_title
    val stateChangeMessage = R.string.state_change_message
    val stateChangeConfirm = R.string.state_change_confirm
    val stateChangeCancel = R.string.state_change_cancel
}

/** Texts shared by several screens. */
object CommonStrings {
    val next = R.string.common_next
}
