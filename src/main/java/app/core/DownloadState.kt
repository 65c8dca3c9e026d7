package app.core

sealed interface DownloadState {
    data object Locked : DownloadState
    data object NeedDownload : DownloadState
    data class Downloading(val progress: Float) : DownloadState
    data object Downloaded : DownloadState
    /**
     * A downloaded clip with its score, locked (no premium) or not.
     */
    sealed class ScoredState(private val initialScore: Int) : DownloadState {
        abstract val score: Int

        data class ScoredLocked(override val score: Int) : ScoredState(score)
        data class ScoredUnlocked(override val score: Int) : ScoredState(score)
    }
}
