/*
 * Describes one theme part with live completion progress, a fixed total and a click action.
 */
package app.core

import kotlinx.coroutines.flow.StateFlow

data class ThemePartInfo(
    val number: Int,
    val completeCount: StateFlow<Int?>,
    val allCount: Int,
    val isComplete: StateFlow<Boolean?>,
    val onClick: () -> Unit,
)
