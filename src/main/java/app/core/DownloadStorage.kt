package app.core

import android.content.Context
import java.io.File

/**
 * Where downloaded files are kept: a folder of the app's files (the first added directory).
 */
class DownloadStorage(private val ctx: Context) {
    private val directories = mutableListOf<String>()

    fun addDirectory(name: String) {
        directories += name
    }

    fun file(fileName: String): File =
        File(File(ctx.filesDir, directories.firstOrNull() ?: "downloads").apply { mkdirs() }, fileName)
}
