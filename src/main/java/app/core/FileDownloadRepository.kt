package app.core

import kotlinx.coroutines.flow.Flow

/**
 * Media files (hazard clips, question videos) fetched from the media server into the app's files.
 */
interface FileDownloadRepository {
    /** Fetches the file unless it is there; Error when no server gave it. */
    suspend fun download(fileName: String): DataResult

    fun isDownloaded(fileName: String): Boolean

    /** Drops the local copy and fetches it again in the background. */
    fun retryDownload(fileName: String)

    /** The local file's URI once downloaded, else the first server's URL. */
    fun getUrl(fileName: String): String

    fun observeDownload(fileName: String): Flow<DownloadState2?>
}

/** A download that no server completed. */
data class DownloadError(val fileName: String, val message: String?) : DataError
