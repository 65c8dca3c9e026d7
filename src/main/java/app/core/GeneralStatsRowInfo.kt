/*
 * Holds one stats row: a title, a live current value, a fixed maximum and a click action.
 */
package app.core

import kotlinx.coroutines.flow.StateFlow

data class GeneralStatsRowInfo(
    val title: UiText,
    val currentValue: StateFlow<Int>,
    val maxValue: Int,
    val onClick: () -> Unit
)
