/*
 * Connects the clip debug panel to storage, writing each score change from the panel for the
 * selected clip on the IO dispatcher.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DebugClipController(
    private val selectedClipForDebug: StateHolder<HazardClip?>,
    private val mainDataStorage: DataStorage,
    private val scope: CoroutineScope,
    onClipDebugDismissed: () -> Unit
) {
    val debugPanel = ClipDebugSectionInfo(
        clip = selectedClipForDebug,
        onScoreChanged = ::onScoreChanged,
        onDismissRequest = onClipDebugDismissed
    )
    
    private fun onScoreChanged(score: Int) {
        // With no clip selected the change is dropped; the clip is read when the score changes,
        // before the launch.
        selectedClipForDebug.value?.let { clip ->
            scope.launch(DispatcherProvider.io) {
                mainDataStorage.updateClipScore(clip.number, score)
            }
        }
    }
}
