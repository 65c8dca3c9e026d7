package app.core

import kotlinx.coroutines.flow.StateFlow

/**
 * Each entry in timings is one part of the clip's scoring window with its points.
 */
data class HazardClip(
    val number: Int,
    val videoPreviewResId: Int,
    val videoFileName: String,
    val state: StateFlow<DownloadState>,
    val timings: List<ClipFrameRange>
)
