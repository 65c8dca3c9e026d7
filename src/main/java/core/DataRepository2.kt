package core

import android.content.Context
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.DataResult
import app.core.DownloadConfig
import app.core.DownloadStorage
import app.core.FileDownloadRepositoryImpl
import common.QuestionRepository
import common.prefs
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The older screens' offline media: question videos downloaded under files/pl_videos. With
 * offline mode on, every question video is downloaded (the current downloader, from the video
 * host; DownloadConfig's media setting points it elsewhere), the progress in percent (0 idle, 100
 * all there); each step is written to the downloader's log.
 */
class DataRepository2 private constructor(private val ctx: Context) {
    /** True when the media file (first) stands in files/pl_videos, where Question.videoUrl reads it. */
    fun isDownloaded(media: Pair<String, Boolean>): Boolean =
        File(File(ctx.filesDir, "pl_videos"), media.first).exists()

    private val folder = File(ctx.filesDir, "pl_videos")
    private val downloader = FileDownloadRepositoryImpl(
        DownloadStorage(ctx).apply { addDirectory("pl_videos") },
        DownloadConfig(listOf(VIDEO_HOST)),
    )
    private val progress = MutableLiveData(if (videos().isNotEmpty() && videos().all { isDownloaded(it to false) }) 100 else 0)
    private var job: Job? = null

    private fun videos(): List<String> =
        QuestionRepository.getAll().mapNotNull { it.media }.filter { it.endsWith(".mp4") }.distinct()

    fun hasOfflineData(): Boolean = folder.listFiles()?.isNotEmpty() == true

    fun isOfflineModeOn(): Boolean = prefs(ctx).getBoolean(PREF_OFFLINE_MODE, false)

    fun downloadProgress(): LiveData<Int> = progress

    /** Turns offline mode on (and downloads what is missing) or off (the files stay). */
    fun setOfflineModeOn(on: Boolean) {
        prefs(ctx).edit(commit = true) { putBoolean(PREF_OFFLINE_MODE, on) }
        if (!on) {
            job?.cancel()
            return
        }
        if (job?.isActive == true) return
        job = scope.launch {
            val all = videos()
            var present = 0
            all.forEach { name ->
                val result = downloader.download(name)
                log(if (result is DataResult.Success) "downloaded $name" else "failed $name: $result")
                if (isDownloaded(name to false)) present++
                progress.postValue(if (all.isEmpty()) 100 else present * 100 / all.size)
            }
            if (all.isEmpty()) progress.postValue(100)
        }
    }

    fun deleteOfflineData() {
        job?.cancel()
        folder.deleteRecursively()
        progress.postValue(0)
        log("offline data deleted")
    }

    /** The downloader's log. */
    fun getLogsFile(): File = File(ctx.filesDir, "downloader.log")

    private fun log(line: String) = getLogsFile().appendText("${System.currentTimeMillis()} $line\n")

    companion object {
        private const val PREF_OFFLINE_MODE = "pref_offline_mode"
        const val VIDEO_HOST = "https://video.media-host.example/new/"
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

        @Volatile
        private var shared: DataRepository2? = null

        fun getInstance(ctx: Context): DataRepository2 = get(ctx)

        /** One per application, so the download and its progress are shared by every screen. */
        fun get(ctx: Context): DataRepository2 =
            shared?.takeIf { it.ctx === ctx.applicationContext }
                ?: synchronized(this) { DataRepository2(ctx.applicationContext).also { shared = it } }
    }
}
