package app.core

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/** Saves an image for sharing and hands out a content Uri that other apps may read. */
class ScreenshotSaver private constructor() {
    /** Writes [image] as a PNG in the cache; on failure calls [onError] and returns null. */
    fun saveToUri(activity: Context, image: Bitmap?, onError: () -> Unit): Uri? = try {
        val file = File(File(activity.cacheDir, "shared").apply { mkdirs() }, "share.png")
        file.outputStream().use { image!!.compress(Bitmap.CompressFormat.PNG, 100, it) }
        FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
    } catch (e: Exception) {
        Logger2.e("Can't save the image to share", e)
        onError()
        null
    }

    companion object {
        val instance = ScreenshotSaver()
    }
}
