/*
 * Pairs a variation name with an observable selected flag and click action; TEST_VARIATION uses
 * true and an empty action.
 */
package app.core

import kotlinx.coroutines.flow.StateFlow

data class VariationInfo(
    val name: String,
    val selected: StateFlow<Boolean>,
    val onClick: () -> Unit,
) {
    companion object {
        val TEST_VARIATION = VariationInfo("Test variation", true.toStateFlow(), {})
    }
}
