/*
 * Holds a visibility flow and a dismiss callback for a popup section; DEFAULT starts visible and
 * ignores dismissal.
 */
package app.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

data class DownloadNextPopupSectionInfo(
    val visible: Flow<Boolean>,
    val onDismissRequest: () -> Unit
) {

    companion object {

        val DEFAULT = DownloadNextPopupSectionInfo(
            visible = MutableStateFlow(true),
            onDismissRequest = { }
        )
    }
}
