/*
 * Bundles a visibility flow and a dismiss callback for one section; DEFAULT shows it and does
 * nothing on dismiss.
 */
package app.core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

data class TooMuchClicksSectionInfo(
    val visible: StateFlow<Boolean>,
    val onDismiss: () -> Unit
) {
    companion object {
        val DEFAULT = TooMuchClicksSectionInfo(
            visible = MutableStateFlow(true),
            onDismiss = {}
        )
    }
}
