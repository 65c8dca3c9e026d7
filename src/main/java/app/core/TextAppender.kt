/*
 * Appends any value to an Appendable, using the transform when one is given and otherwise writing
 * text and chars directly and other values via toString.
 */
package app.core

import kotlin.jvm.Throws
import java.io.IOException

object TextAppender {

    @JvmStatic
    @Throws(IOException::class)
    fun Appendable.appendValue(value: Any?, transform: ((Any?) -> CharSequence?)?) {
        if (transform !=null) {
            append(transform(value))
        } else {
            when (value) {
                // A null value goes through append(CharSequence?), which writes "null" under the
                // Appendable contract.
                null, is CharSequence -> append(value as CharSequence?)
                is Char -> append(value)
                else -> append(value.toString())
            }
        }
    }
}
