package app.core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Couples a clip's observable state with the callbacks for score changes and dismissal.
 */
data class ClipDebugSectionInfo(
    val clip: StateFlow<HazardClip>,
    val onScoreChanged: (score: Int) -> Unit,
    val onDismissRequest: () -> Unit
) {
    companion object {
        /**
         * Samples cover three download states: scored unlocked, scored locked and needing
         * download. All callbacks do nothing and advisory lists are empty.
         */
        val SampleClip1 = ClipDebugSectionInfo(
            MutableStateFlow(
                HazardClip(
                    id = 1,
                    imageRes = ClipImageRes,
                    name = "Clip 1.mp4",
                    stateFlow = MutableStateFlow(DownloadState.ScoredState.ScoredUnlocked(1)),
                    advisoryFlow = emptyList(),
                )
            ),
            onScoreChanged = {},
            onDismissRequest = {},
        )

        /**
         * Same as SampleClip1 except id, name and the locked score state.
         */
        val SampleClip2 = ClipDebugSectionInfo(
            MutableStateFlow(
                HazardClip(
                    id = 2,
                    imageRes = ClipImageRes,
                    name = "Clip 2.mp4",
                    stateFlow = MutableStateFlow(DownloadState.ScoredState.ScoredLocked(1)),
                    advisoryFlow = emptyList(),
                )
            ),
            onScoreChanged = {},
            onDismissRequest = {},
        )

        val SampleClip3 = ClipDebugSectionInfo(
            MutableStateFlow(
                HazardClip(
                    id = 3,
                    imageRes = ClipImageRes,
                    name = "Clip 3.mp4",
                    stateFlow = MutableStateFlow(DownloadState.NeedDownload),
                    advisoryFlow = emptyList(),
                )
            ),
            onScoreChanged = {},
            onDismissRequest = {},
        )
    }
}
