/*
 * Bundles the premium-status flows and click callbacks that a dev status screen reads. DEFAULT
 * supplies fixed values: premium active, one "full_version" purchase, debugPremium null
 * (undefined) and callbacks that do nothing.
 */
package app.core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

data class DevPremiumStatusScreenInfo(
    val premiumIsActive: StateFlow<Boolean>,
    val purchases: StateFlow<List<String>>,
    val debugPremium: StateFlow<Boolean?>,
    val onBoughtClick: () -> Unit,
    val onNotBoughtClick: () -> Unit,
    val onUndefinedClick: () -> Unit,
) {
    companion object {
        val DEFAULT = DevPremiumStatusScreenInfo(
            premiumIsActive = MutableStateFlow(true),
            purchases = MutableStateFlow(listOf("full_version")),
            debugPremium = MutableStateFlow(null),
            onBoughtClick = {},
            onNotBoughtClick = {},
            onUndefinedClick = {}
        )
    }
}
