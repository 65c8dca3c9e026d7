/*
 * Pairs a read-only stream of an optional HazardClip with callbacks for a score change and a
 * dismiss request, and provides three sample instances whose callbacks do nothing. Each sample
 * wraps its clip in its own MutableStateFlow, so emissions on one never reach another. The samples
 * differ in clip number, preview resource, file name and download state.
 */
package app.core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The clip flow is nullable, so a holder may emit no clip at all; the callbacks are only stored
 * here and never called.
 */
data class ClipDebugSectionInfo(
    val clip: StateFlow<HazardClip?>,
    val onScoreChanged: (score: Int) -> Unit,
    val onDismissRequest: () -> Unit
) {
    companion object {
        /**
         * Clip 1 starts as ScoredUnlocked(1) with no timings.
         */
        val SampleClip1 = ClipDebugSectionInfo(
            MutableStateFlow(
                HazardClip(
                    number = 1,
                    videoPreviewResId = ClipImageRes.preview_clip_1,
                    videoFileName = "Clip 1.mp4",
                    state = MutableStateFlow(DownloadState.ScoredState.ScoredUnlocked(1)),
                    timings = emptyList(),
                )
            ),
            onScoreChanged = {},
            onDismissRequest = {},
        )

        /**
         * Matches SampleClip1 except for its number and assets, and its state is ScoredLocked(1)
         * instead of unlocked.
         */
        val SampleClip2 = ClipDebugSectionInfo(
            MutableStateFlow(
                HazardClip(
                    number = 2,
                    videoPreviewResId = ClipImageRes.preview_clip_2,
                    videoFileName = "Clip 2.mp4",
                    state = MutableStateFlow(DownloadState.ScoredState.ScoredLocked(1)),
                    timings = emptyList(),
                )
            ),
            onScoreChanged = {},
            onDismissRequest = {},
        )

        /**
         * Clip 3 starts as NeedDownload, so unlike the other two samples it carries no score
         * value.
         */
        val SampleClip3 = ClipDebugSectionInfo(
            MutableStateFlow(
                HazardClip(
                    number = 3,
                    videoPreviewResId = ClipImageRes.preview_clip_3,
                    videoFileName = "Clip 3.mp4",
                    state = MutableStateFlow(DownloadState.NeedDownload),
                    timings = emptyList(),
                )
            ),
            onScoreChanged = {},
            onDismissRequest = {},
        )
    }
}
