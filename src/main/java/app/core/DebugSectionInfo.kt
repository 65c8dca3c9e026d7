/*
 * Bundles observable state and click callbacks for a debug section: four StateFlows supply the
 * visibility flag and texts it shows, and four lambdas receive its actions.
 */
package app.core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

data class DebugSectionInfo(
    val visible: StateFlow<Boolean>,
    val clipId: StateFlow<String>,
    val filename: StateFlow<String>,
    val taps: StateFlow<String>,
    val onScoreTapClick: (Int) -> Unit,
    val onSpawn10RandomTapsClick: () -> Unit,
    val onNextClipClick: () -> Unit,
    val onDismissRequest: () -> Unit
) {
    companion object {
        /**
         * A single shared sample instance with the section visible, fixed placeholder texts and
         * callbacks that ignore every click; all users share these same flows.
         */
        val default = DebugSectionInfo(
            visible = MutableStateFlow(true),
            clipId = MutableStateFlow("1"),
            filename = MutableStateFlow("filename.mp4"),
            taps = MutableStateFlow("5"),
            onScoreTapClick = {},
            onSpawn10RandomTapsClick = {},
            onNextClipClick = {},
            onDismissRequest = {},
        )
    }
}
