/*
 * Assembles the state for a three-tab test chooser. It creates ticket, theme and purchase-option
 * helpers that share this view model's scope and billing repository, then gathers their state
 * objects into one ChooseTestInfo that the screen reads. Each helper gets the same shadow
 * callback, which writes one top-bar flow inside that state, so whichever helper reports last sets
 * its value.
 */
package com.exam.feature.choose_test.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import app.core.BillingRepository2
import app.core.ChooseTestInfo
import app.core.PurchaseOptionsViewModel
import app.core.StateStore
import app.core.StatisticsTab
import app.core.StringIds2
import app.core.ThemesRepository
import app.core.ThemesViewModel
import app.core.TicketsDataStorage
import app.core.TicketsRepository
import app.core.TicketsViewModel
import app.core.text

class ChooseTestScreenViewModel(
    billingRepository: BillingRepository2,
    ticketsRepository: TicketsRepository,
    ticketsDataStorage: TicketsDataStorage,
    themesRepository: ThemesRepository,
    usaStatesManager: StateStore
) : ViewModel() {
    val ticketsHelper: TicketsViewModel = TicketsViewModel(
        ticketsDataStorage,
        viewModelScope,
        billingRepository,
        ::onShowShadowChange,
        ticketsRepository
    )

    val themesHelper: ThemesViewModel = ThemesViewModel(
        themesRepository = themesRepository,
        scope = viewModelScope,
        billingRepository = billingRepository,
        setShowShadow = ::onShowShadowChange,
    )

    val usaStatesHelper: PurchaseOptionsViewModel = PurchaseOptionsViewModel(
        viewModelScope,
        billingRepository,
        ::onShowShadowChange,
        usaStatesManager
    )

    /**
     * The order of this list fixes the indexes that selectedIndex refers to: first is index 0 and
     * third is index 2.
     */
    private val chooseTestItems: List<StatisticsTab> = StringIds2.run {
        listOf(
            StatisticsTab(text(first)),
            StatisticsTab(text(second)),
            StatisticsTab(text(third)),
        )
    }

    var selectedIndex = 0

    /**
     * selectedTab is read from selectedIndex once, at construction, so it is the first tab, and
     * later writes to selectedIndex do not change it.
     */
    val screenState: ChooseTestInfo = ChooseTestInfo(
        pages = chooseTestItems,
        selectedTab = chooseTestItems[selectedIndex],
        topBarStateFlow = MutableStateFlow(false),
        tickets = ticketsHelper.ticketState,
        themes = themesHelper.themeState(),
        exams = usaStatesHelper.uiState
    )

    // Shared callback of all three helpers for toggling the screen shadow
    private fun onShowShadowChange(isThemePurchased: Boolean) {
        // The flow starts at false, so the shadow stays off until a helper reports true.
        screenState.topBarStateFlow.value = isThemePurchased
    }
}
