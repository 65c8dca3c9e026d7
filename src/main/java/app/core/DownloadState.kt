package app.core

sealed interface DownloadState {
    data object Locked : DownloadState
    data object NeedDownload : DownloadState
    data class Downloading(val progress: Float) : DownloadState
    data object Downloaded : DownloadState
    /**
     * These scored states carry a score, and this Locked is a different type from the top-level
     * Locked object.
     */
    sealed class ScoredState(private val initialScore: Int) : DownloadState {
        abstract val score: Int

        data class Locked(override val score: Int) : ScoredState(score)
        data class Unlocked(override val score: Int) : ScoredState(score)
    }
}
