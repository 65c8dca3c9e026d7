package core

import android.content.Context
import java.io.File

/**
 * The older screens' offline media: question videos downloaded under files/pl_videos.
 */
class DataRepository2 private constructor(private val ctx: Context) {
    /** True when the media file (first) stands in files/pl_videos, where Question.videoUrl reads it. */
    fun isDownloaded(media: Pair<String, Boolean>): Boolean =
        File(File(ctx.filesDir, "pl_videos"), media.first).exists()

    companion object {
        fun getInstance(ctx: Context): DataRepository2 = DataRepository2(ctx.applicationContext)
    }
}
