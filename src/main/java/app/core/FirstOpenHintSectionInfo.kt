/*
 * Holds a visibility flow for a hint section; the shared DEFAULT instance starts visible.
 */
package app.core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

data class FirstOpenHintSectionInfo(val visible: StateFlow<Boolean>) {
    companion object {
        val DEFAULT = FirstOpenHintSectionInfo(MutableStateFlow(true))
    }
}
