/*
 * Measures the root prefix of a path using the platform separator, and treats a file as absolute
 * when that prefix is non-empty.
 */
package app.core

import java.io.File

open class PathRoots {

    companion object {
        /**
         * With "/" as separator, "//host/share/x" gives 13, through the separator after share, and
         * "//host" gives 1. A lone leading separator gives 1, "C:/x" gives 3, and a colon with no
         * separator gives the whole length. Everything else gives 0.
         */
        fun getRootLength(path: String): Int {
            val separatorChar = File.separatorChar
            val index = path.indexOf(separatorChar, startIndex = 0, ignoreCase = false)
            if (index == 0) {
                if (path.length > 1 && path[1] == separatorChar) {
                    val nextIndex = path.indexOf(
                        separatorChar,
                        startIndex = 2,
                        ignoreCase = false
                    )
                    if (nextIndex >= 0) {
                        val nextNextIndex =
                            path.indexOf(separatorChar, startIndex = nextIndex + 1, ignoreCase = false)
                        return if (nextNextIndex >= 0) {
                            nextNextIndex + 1
                        } else {
                            path.length
                        }
                    }
                }
                return 1
            } else {
                if (index > 0 && path[index - 1] == ':') {
                    return index + 1
                }
                if (index == -1 && path.contains(':')) {
                    return path.length
                }
                return 0
            }
        }

        val File.isAbsolute: Boolean get() = getRootLength(path) > 0
    }
}
