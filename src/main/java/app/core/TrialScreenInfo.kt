/*
 * Holds a trial offer's current and optional original price as UiText flows, a loading flag and a
 * start-trial callback; DEFAULT uses fixed literal prices, not loading.
 */
package app.core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

data class TrialScreenInfo(
    val currentPrice: StateFlow<UiText>,
    val originalPrice: StateFlow<UiText?>,
    val onStartTrialClick: () -> Unit,
    val loading: StateFlow<Boolean>,
) {
    companion object {
        val DEFAULT = TrialScreenInfo(
            MutableStateFlow(UiText.Literal("$12.49")),
            MutableStateFlow(UiText.Literal("$24.99")),
            {},
            MutableStateFlow(false),
        )
    }
}
