package app.core

import kotlinx.coroutines.CoroutineScope

/**
 * The hazard clips with their download and score state (PreviewClipRepository).
 */
interface ClipRepository {
    suspend fun loadStorage()

    /** Points (0..5) of a tap at [frame], a fraction of the clip's length. */
    fun resolveFrameNumber(frame: Float, hazardClip: HazardClip): Int

    fun loadPreviews(scope: CoroutineScope): List<HazardClip>

    fun filterPreviews(scope: CoroutineScope, tab: ClipFilter): List<HazardClip>

    suspend fun reload()

    suspend fun resetProgress()
}
