/*
 * Each file name gets one MutableStateFlow, created on first use and seeded from whether the local
 * file exists; download, retryDownload and observeDownload all write or read that same flow.
 * download tries the configured base URLs in order, streams the body into a temporary part file
 * next to the target and renames it on success. When every server fails it resets the state to
 * NeedDownload and returns the last I/O error. retryDownload deletes the local copy and runs
 * download on a background scope whose SupervisorJob keeps one failed job from cancelling the
 * others.
 */
package app.core

import android.net.Uri
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Downloads over HTTP from the configured servers into [localStorage], publishing each file's
 * state (NeedDownload, Downloading with progress, Downloaded).
 */
class FileDownloadRepositoryImpl(
    private val localStorage: DownloadStorage,
    private val serverStorage: DownloadConfig,
) : FileDownloadRepository {
    private val states = ConcurrentHashMap<String, MutableStateFlow<DownloadState2>>()
    private val scope = CoroutineScope(SupervisorJob() + DispatcherProvider.io)

    /**
     * The initial state is taken from the disk, so a file that is already saved reports Downloaded
     * before any download call.
     */
    private fun state(fileName: String) = states.getOrPut(fileName) {
        MutableStateFlow(if (isDownloaded(fileName)) DownloadState2.Downloaded else DownloadState2.NeedDownload)
    }

    override fun observeDownload(fileName: String): Flow<DownloadState2?> = state(fileName)

    override fun isDownloaded(fileName: String): Boolean = localStorage.file(fileName).exists()

    override fun getUrl(fileName: String): String {
        val file = localStorage.file(fileName)
        // Before the file is saved the player streams it from the first server, as base URL plus
        // file name; an empty url list makes first() throw here.
        return if (file.exists()) Uri.fromFile(file).toString() else serverStorage.urls.first() + fileName
    }

    override suspend fun download(fileName: String): DataResult = withContext(DispatcherProvider.io) {
        val state = state(fileName)
        val target = localStorage.file(fileName)
        if (target.exists()) {
            state.value = DownloadState2.Downloaded
            return@withContext DataResult.Success(target)
        }
        state.value = DownloadState2.Downloading(0f)
        var error: IOException? = null
        // The first server that succeeds returns at once; only an IOException moves on to the next
        // one, and it is kept for the final error message.
        for (baseUrl in serverStorage.urls) {
            try {
                fetch(URL(baseUrl + fileName), target) { state.value = DownloadState2.Downloading(it) }
                state.value = DownloadState2.Downloaded
                return@withContext DataResult.Success(target)
            } catch (e: IOException) {
                error = e
            }
        }
        state.value = DownloadState2.NeedDownload
        // With an empty server list no request runs and error stays null, so the fixed text
        // becomes the message.
        DataResult.Error(DownloadError(fileName, error?.message ?: "no media server"))
    }

    override fun retryDownload(fileName: String) {
        localStorage.file(fileName).delete()
        state(fileName).value = DownloadState2.NeedDownload
        scope.launch { download(fileName) }
    }

    private fun fetch(url: URL, target: File, onProgress: (Float) -> Unit) {
        val connection = url.openConnection() as HttpURLConnection
        try {
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("HTTP ${connection.responseCode} for $url")
            }
            val length = connection.contentLengthLong
            // The part file sits in the target's own directory, so the rename stays on one file
            // system and a half-written download never appears under the name isDownloaded checks.
            val part = File.createTempFile(target.name, ".part", target.parentFile)
            try {
                connection.inputStream.use { input ->
                    part.outputStream().use { output ->
                        val buffer = ByteArray(16 * 1024)
                        var done = 0L
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            // Progress is bytes done over the length: 4 MiB read of a 16 MiB body
                            // reports 0.25.
                            done += read
                            // A negative progress means the length is unknown.
                            onProgress(if (length > 0) done.toFloat() / length else -1f)
                        }
                    }
                }
                if (!part.renameTo(target)) throw IOException("cannot move ${part.name} to $target")
            } finally {
                // This also runs after a successful rename, when the part file is gone, so in
                // practice it only removes what a failed copy left behind.
                part.delete()
            }
        } finally {
            connection.disconnect()
        }
    }
}
