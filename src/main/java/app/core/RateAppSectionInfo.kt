/*
 * Carries the section's visibility flow and click callbacks. The default is visible and has no-op
 * handlers.
 */
package app.core

import kotlinx.coroutines.flow.MutableStateFlow

data class RateAppSectionInfo(val visible: MutableStateFlow<Boolean>, val onClick: () -> Unit, val onCloseClick: () -> Unit) {

    companion object {

        val default = RateAppSectionInfo(MutableStateFlow(true), {}, {})
    }

}
