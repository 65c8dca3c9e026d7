/*
 * Extension helpers on FileSystem: one creates a directory along with every missing ancestor, and
 * two look up metadata through metadataOrNull.
 */
package app.core

import java.io.FileNotFoundException
import java.io.IOException

fun FileSystem.createDirectories(dir: FilePath, mustCreate: Boolean) {
    var current = dir
    val pathStack = PathStack()
    while (!exists(current)) {
        pathStack.add(current)
        current = current.parent() ?: break
    }
    // An empty stack means dir already existed, so mustCreate turns that into an IOException.
    if (mustCreate && pathStack.isEmpty()) {
        throw IOException("$dir already exist.")
    }

    for (p in pathStack) {
        createDirectory(p)
    }
}

fun FileSystem.hasMetadata(path: FilePath): Boolean = metadataOrNull(path) != null

fun FileSystem.getMetadataOrThrow(path: FilePath): FileMetadata {
    return metadataOrNull(path) ?: throw FileNotFoundException("no such file: $path")
}
