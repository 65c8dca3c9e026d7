/*
 * Pairs an Okio BufferedSource with a length value for its content.
 */
package app.core

import okio.BufferedSource

data class BufferedSourceWithContentLength(
    val bufferedSource: BufferedSource,
    val contentLength: Long
)
