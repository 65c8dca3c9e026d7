package app.core

/**
 * The hazard clips and their scoring windows, read from hazard_perception.db (ClipRepository2).
 */
interface ClipsListStorage {
    fun getAllClips(): List<ClipEntry>

    fun findClip(clipId: Int): ClipEntry

    fun clips(): List<ClipEntry> = getAllClips()

    val clipList: List<ClipEntry>
        get() = getAllClips()

    fun getClip(id: Int): ClipEntry = findClip(id)
}

typealias HazardClipsListStorage = ClipsListStorage

/**
 * One clip: its id (also its number in the list), the video file name and the five scoring ranges.
 */
data class ClipEntry(
    val clipId: Int,
    val name: String,
    val timings: List<ClipFrameRange>,
) {
    val number: Int get() = clipId
    val id: Int get() = clipId
    val url: String get() = name
}

/**
 * A part of the scoring window, in the units of PreviewClipRepository.resolveFrameNumber (the clip
 * as 60,000), worth frameNumber points.
 */
data class ClipFrameRange(val startMs: Int, val endMs: Int, val frameNumber: Int)
