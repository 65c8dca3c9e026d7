/*
 * Maps an integer resource id to an android.resource URI made from the package name and the
 * numeric id, or returns null when the id has no resource entry.
 */
package app.core

import android.content.Context
import android.content.res.Resources
import android.net.Uri

class ResourceUriMapper : DataMapper<Int, Uri> {
    fun hasResource(id: Int, context: Context): Boolean {
        // Stays null when getResourceEntryName throws NotFoundException, so hasResource returns
        // false.
        var found: String? = null
        try {
            found = context.getResources().getResourceEntryName(id)
        } catch (e: Resources.NotFoundException) {
        }
        return found != null
    }

    override fun toUri(id: Int, options: ImageOptions): Uri? {
        if (!hasResource(id, options.context)) {
            return null
        }
        val uri = Uri.parse("android.resource://" + options.context.packageName + "/" + id)
        return uri
    }
}
