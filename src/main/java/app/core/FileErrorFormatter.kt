/*
 * Builds a one-line error message from a file, an optional second file, and an optional reason.
 */
package app.core

import java.io.File

/** Formats file operation errors for reporting. */
internal object FileErrorFormatter {
    fun formatFileError(file: File, other: File?, reason: String?): String =
        buildString {
            append(file.toString())
            other?.let { append(" -> $it") }
            reason?.let { append(": $it") }
        }
}
