package app.core

/**
 * Each entry in timings is a pair whose ends may each be null.
 */
data class HazardClip(
    val number: Int,
    val videoPreviewResId: Int,
    val videoFileName: String,
    val state: HazardClipState,
    val timings: List<TwoTuple<Long?, Long?>>
)
