/*
 * Describes one numbered top-bar clip whose highlight and state are observed as flows.
 */
package app.core

import kotlinx.coroutines.flow.Flow

data class TopBarClipItemInfo(
    val number: Int,
    val highlighted: Flow<Boolean>,
    val state: Flow<ClipState>,
    val onCornerClick: () -> Unit
)
