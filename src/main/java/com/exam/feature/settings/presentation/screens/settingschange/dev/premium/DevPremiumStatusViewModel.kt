/*
 * Exposes the data for a debug premium screen as one DevPremiumStatusScreenInfo built at
 * construction. It pairs the real premium status and product titles from the billing repository
 * with a debug premium flag from PremiumPrefs. The three click callbacks write true, false or null
 * into that flag, giving the override three states.
 */
package com.exam.feature.settings.presentation.screens.settingschange.dev.premium

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.BillingRepository2
import app.core.DevPremiumStatusScreenInfo
import app.core.PremiumPrefs
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * billingRepository is not kept as a field; it is used only while building premiumState.
 */
class DevPremiumStatusViewModel(
    billingRepository: BillingRepository2,
    private val debugBillingStorage: PremiumPrefs
) : ViewModel() {

    /**
     * Product titles are collected eagerly in viewModelScope, starting as an empty list and
     * stopping when the ViewModel is cleared; they follow the map's value order, with primary
     * products before secondary ones in each group.
     */
    val premiumState: DevPremiumStatusScreenInfo = DevPremiumStatusScreenInfo(
        premiumIsActive = billingRepository.getPremiumStatus(),
        // Titles of all products of every group, missing titles become ""
        purchases = billingRepository.getProducts()
            .map { products ->
                products.values
                    .flatMap { group -> group.getPrimaryProducts() + group.getSecondaryProducts() }
                    .map { item -> item.getTitle() ?: "" }
            }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.Eagerly,
                initialValue = emptyList(),
            ),
        debugPremium = debugBillingStorage.premiumFlow,
        onBoughtClick = {
            debugBillingStorage.setPremium(true)
        },
        onNotBoughtClick = {
            debugBillingStorage.setPremium(false)
        },
        onUndefinedClick = {
            debugBillingStorage.setPremium(null)
        }
    )
}
