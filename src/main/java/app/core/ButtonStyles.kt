package app.core

import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The choose-state screen: the Next button (its argument skips the change warning), the search,
 * the "not ready" and change-warning dialogs, the states, and whether the list is scrolled under
 * the top bar.
 */
data class ButtonStyles(
    val isButtonEnabled: Flow<Boolean>,
    val actionOnOptionClick: (isSkip: Boolean) -> Unit,
    val searchValue: StateFlow<String>,
    val actionOnSearch: (String) -> Unit,
    val unavailableDialogShow: StateFlow<Boolean>,
    val actionOnDismissDialog: () -> Unit,
    val warningDialogShow: StateFlow<Boolean>,
    val actionOnDismissWarningDialog: () -> Unit,
    val actionOnConfirmWarningDialog: () -> Unit,
    val statesData: List<StateItemModel>,
    val topBarState: MutableState<Boolean> = mutableStateOf(false),
) {
    companion object {
        /** Every state of the store, none selected, nothing happening on a click (previews). */
        fun createDefault() = ButtonStyles(
            isButtonEnabled = MutableStateFlow(false),
            actionOnOptionClick = {},
            searchValue = MutableStateFlow(""),
            actionOnSearch = {},
            unavailableDialogShow = MutableStateFlow(false),
            actionOnDismissDialog = {},
            warningDialogShow = MutableStateFlow(false),
            actionOnDismissWarningDialog = {},
            actionOnConfirmWarningDialog = {},
            statesData = listOf("Texas" to true, "Alabama" to false).map { (name, available) ->
                StateItemModel(MutableStateFlow(false), name, {}, available)
            },
        )
    }
}

/** One state row: selected, its name, the click, and whether the app has its questions. */
data class StateItemModel(
    val isSelected: Flow<Boolean>,
    val stateName: String,
    val actionOnClick: () -> Unit,
    val isAvailable: Boolean,
)

/** Asks before another state replaces the current one. */
@Composable
fun StateChangeWarningDialog(visible: Boolean, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    if (!visible) return
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(UiStrings.stateChangeTitle), style = MaterialTheme.typography.titleStyle) },
        text = { Text(stringResource(UiStrings.stateChangeMessage)) },
        confirmButton = { TextButton(onClick = onConfirm) { Text(stringResource(UiStrings.stateChangeConfirm)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(UiStrings.stateChangeCancel)) } },
    )
}
