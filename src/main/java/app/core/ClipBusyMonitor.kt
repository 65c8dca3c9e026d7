/*
 * Merges every clip's state flow with the main storage loading flow, and on each emission sets one
 * boolean true only when no clip is scored and main storage is not loading.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

class ClipBusyMonitor(mainDataStorage: DataStorage, scope: CoroutineScope, clips: List<HazardClip>) {
    private val busyState: MutableStateFlow<Boolean> = StateFlows.stateFlowOf(false)

    val busyFlow: FirstOpenHintSectionInfo = FirstOpenHintSectionInfo(busyState)

    init {
        FlowUtils.launchIn(
            FlowUtils.mapLatest(FlowUtils.merge(clips.map { it.state } + mainDataStorage.loadingFlow())) {
                val noClipScored = clips.none { (it.state.value is DownloadState.ScoredState) }
                // Takes the loading flow's first value; mapLatest cancels this read when a newer
                // emission arrives.
                val isMainLoading = mainDataStorage.loadingFlow().first()

                busyState.value = noClipScored && !isMainLoading
            },
            scope
        )
    }
}
