/*
 * Drives the state picker by holding the chosen state code, the search text and two dialog flags
 * as flows, wired into a ButtonStyles object that the screen renders. Tapping a row toggles the
 * selection. The main button checks that the state is available, then either confirms at once or
 * opens a warning dialog, whose confirm action also confirms. Confirming publishes the resolved
 * UsaState through selectedStateFlow.
 */
package com.exam.feature.services.changestate.presentation

import androidx.lifecycle.ViewModel
import app.core.ButtonStyles
import app.core.ExamAnalytics
import app.core.FlavorSelector
import app.core.Region
import app.core.StateItemModel
import app.core.StateStore
import app.core.UsaState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map

class ChooseStateViewModel(
    private val usaStatesManager: StateStore,
) : ViewModel() {

    /**
     * Starts from the saved state, if any, turned into its code. A null value means nothing is
     * selected, which keeps the button disabled through isButtonEnabled.
     */
    private val selectedStateCode = MutableStateFlow(
        usaStatesManager.loadSavedState()?.let {
            usaStatesManager.getStateInfo(it).code
        },
    )

    private val searchQuery = MutableStateFlow("")
    private val unavailableDialog = MutableStateFlow(false)
    private val warningDialog = MutableStateFlow(false)

    /**
     * Stays null until onStateConfirm resolves the current selection.
     */
    private val selectedState = MutableStateFlow<UsaState?>(null)
    val selectedStateFlow = selectedState.asStateFlow()

    val uiState = ButtonStyles(
        isButtonEnabled = selectedStateCode.map { it != null },
        actionOnOptionClick = onOptionClick@{ isSkip ->
            val code = selectedStateCode.value ?: return@onOptionClick
            val item = usaStatesManager.allStates().find { it.code == code } ?: return@onOptionClick

            ExamAnalytics.logStateClicked(code)

            // An unavailable state only opens the unavailable dialog; the selection is kept.
            if (!item.available) {
                unavailableDialog.value = true
                return@onOptionClick
            }

            val wantState = usaStatesManager.stateFromName(item.name)
            // The current state is known only when the flavor is a USA region. Otherwise it is
            // null, and any non-null wantState differs from it, so the warning is shown.
            val currentState = (FlavorSelector.flavor as? Region.UsaRegion)?.state

            // No warning when skipped or when the chosen state is already the current one
            if (isSkip || wantState == currentState) {
                onStateConfirm()
            } else {
                warningDialog.value = true
            }
        },
        searchValue = searchQuery,
        actionOnSearch = { text -> searchQuery.value = text },
        unavailableDialogShow = unavailableDialog,
        actionOnDismissDialog = { unavailableDialog.value = false },
        warningDialogShow = warningDialog,
        actionOnDismissWarningDialog = { warningDialog.value = false },
        actionOnConfirmWarningDialog = ::onStateConfirm,
        statesData = usaStatesManager.allStates().map { state ->
            StateItemModel(
                isSelected = selectedStateCode
                    .map { it == state.code },
                stateName = state.name,
                actionOnClick = {
                    if (selectedStateCode.value == state.code) {
                        selectedStateCode.value = null
                    } else {
                        selectedStateCode.value = state.code
                    }
                },
                isAvailable = state.available,
            )
        },
    )

    private fun onStateConfirm() {
        // Looks the state up by the code held at confirm time, not by the row that raised the
        // dialog. If the code is null or matches no state, selectedState becomes null.
        selectedState.value = usaStatesManager.allStates().find { it.code == selectedStateCode.value }?.let { usaStatesManager.stateFromName(it.name) }
    }
}
