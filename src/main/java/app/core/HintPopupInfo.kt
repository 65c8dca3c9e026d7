/*
 * Pairs a hint popup's observable visibility flag with the callback to run on dismiss.
 */
package app.core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

data class HintPopupInfo(
    val visible: StateFlow<Boolean>,
    val onDismissClick: () -> Unit,
) {
    companion object {
        /**
         * One shared instance: starts visible, and its dismiss callback does nothing.
         */
        val DEFAULT = HintPopupInfo(
            visible = MutableStateFlow(true),
            onDismissClick = {},
        )
    }
}
