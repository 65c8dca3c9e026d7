/*
 * Checks the US-state picker's view model over a StateStore in the Robolectric application.
 * Tapping a row selects it and enables the button, and a second tap clears it. The option click
 * takes a flag: true goes straight on, as from onboarding, while false first shows a warning when
 * another state is chosen. A state without questions opens the not-ready dialog instead, and in
 * both cases nothing is handed on until the dialog allows it.
 */
package com.exam.feature.services.changestate.presentation

import app.core.StateStore
import app.core.UsaState
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Picking a US state: states without questions, the change warning, and the state handed on. */
@RunWith(RobolectricTestRunner::class)
class ChooseStateViewModelTest {
    private val store = StateStore(RuntimeEnvironment.getApplication())
    /**
     * Built per test instance over an empty store, so no state is preselected.
     */
    private val vm = ChooseStateViewModel(store)

    /**
     * Matches rows by display name; first throws if no row has that name.
     */
    private fun tap(name: String) = vm.uiState.statesData.first { it.stateName == name }.actionOnClick()

    @Test
    fun aStateWithoutQuestionsShowsTheNotReadyDialog() {
        assertFalse(runBlocking { vm.uiState.isButtonEnabled.first() })
        tap("Alabama")
        assertTrue(runBlocking { vm.uiState.isButtonEnabled.first() })
        // Even on the skip path a state without questions hands nothing on.
        vm.uiState.actionOnOptionClick(true)
        assertTrue(vm.uiState.unavailableDialogShow.value)
        assertNull(vm.selectedStateFlow.value)
        vm.uiState.actionOnDismissDialog()
        assertFalse(vm.uiState.unavailableDialogShow.value)
    }

    @Test
    fun anotherStateAsksFirstUnlessTheChoiceIsTheFirstOne() {
        tap("Florida")
        // false is the path that shows the warning before the choice is handed on.
        vm.uiState.actionOnOptionClick(false)
        assertTrue(vm.uiState.warningDialogShow.value)
        assertNull(vm.selectedStateFlow.value)
        vm.uiState.actionOnConfirmWarningDialog()
        assertEquals(UsaState.Florida, vm.selectedStateFlow.value)

        // From onboarding (skip) the warning is not shown.
        val fresh = ChooseStateViewModel(store)
        fresh.uiState.statesData.first { it.stateName == "New York" }.actionOnClick()
        fresh.uiState.actionOnOptionClick(true)
        assertEquals(UsaState.NewYork, fresh.selectedStateFlow.value)
    }

    @Test
    fun theSavedStateIsPreselectedAndASecondTapClearsIt() {
        store.saveState(UsaState.California)
        // The state is saved before construction, so this view model starts with it selected.
        val vm = ChooseStateViewModel(store)
        val california = vm.uiState.statesData.first { it.stateName == "California" }
        assertTrue(runBlocking { california.isSelected.first() })
        california.actionOnClick()
        // Both must be false: the row is no longer selected and the button is disabled again.
        assertFalse(runBlocking { california.isSelected.first() || vm.uiState.isButtonEnabled.first() })
    }
}
