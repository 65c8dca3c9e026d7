/*
 * Bundles turbo-mode and premium flags as state flows with three click callbacks for a general
 * settings screen.
 */
package app.core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

data class GeneralSettingsInfo(
    val turboModeEnabled: StateFlow<Boolean>,
    val hasPremium: StateFlow<Boolean>,
    val onPremiumClick: () -> Unit,
    val onTurboModeClick: () -> Unit,
    val onVariationClick: () -> Unit,
) {
    companion object {
        /**
         * Placeholder with both flags false and callbacks that do nothing.
         */
        val DEFAULT = GeneralSettingsInfo(
            MutableStateFlow(false),
            MutableStateFlow(false),
            {},
            {},
            {},
        )
    }
}
