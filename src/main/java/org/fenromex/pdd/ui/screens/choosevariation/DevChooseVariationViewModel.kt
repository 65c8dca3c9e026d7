/*
 * Lets a developer choose one A/B test variation. One MutableStateFlow holds the choice, and each
 * variation's row gets a Boolean StateFlow derived from it. A click updates both the manager and
 * that flow, so every row's selected state follows.
 */
package org.fenromex.pdd.ui.screens.choosevariation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.AbTestManager
import app.core.Variation
import app.core.VariationInfo
import app.core.VariationUiState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn

class DevChooseVariationViewModel(private val abTestManager: AbTestManager) : ViewModel() {

    /**
     * Starts at the first entry the manager reports active; if none is active, first throws
     * NoSuchElementException and construction fails.
     */
    private val selectedVariation = MutableStateFlow(Variation.entries.first { abTestManager.isVariationActive(it) })

    /**
     * Eager sharing in viewModelScope keeps each flag current from construction. The initial false
     * lasts only until the source StateFlow replays its current variation. Clicking the row
     * already chosen sets an equal value, which MutableStateFlow does not re-emit.
     */
    private val variationItems =
        Variation.entries.map { variation: Variation ->
            VariationInfo(
                name = variation.name,
                selected = VariationSelectedFlow(selectedVariation, variation)
                    .stateIn(
                        scope = viewModelScope,
                        started = SharingStarted.Eagerly,
                        initialValue = false,
                    ),
                onClick = {
                    abTestManager.setVariation(variation)
                    selectedVariation.value = variation
                },
            )
        }

    val uiState: VariationUiState = VariationUiState(variationItems)

    // Emits whether the upstream's current variation is the given one.
    private class VariationSelectedFlow(
        val upstream: Flow<Variation>,
        val variation: Variation,
    ) : Flow<Boolean> {

        override suspend fun collect(collector: FlowCollector<Boolean>) {
            upstream.collect(VariationSelectedCollector(collector, variation))
        }

        private class VariationSelectedCollector(
            private val collector: FlowCollector<Boolean>,
            private val variation: Variation,
        ) : FlowCollector<Variation> {
            /**
             * For the row of variation A, receiving B emits false and receiving A emits true.
             */
            override suspend fun emit(value: Variation) {
                collector.emit(variation == value)
            }
        }
    }
}
