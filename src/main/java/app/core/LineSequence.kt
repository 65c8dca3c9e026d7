/*
 * Exposes a BufferedReader's lines lazily as a Sequence. Every iterator reads from the same
 * reader, so a second pass continues where the first stopped.
 */
package app.core

import java.io.BufferedReader

internal class LineSequence(private val reader: BufferedReader) : Sequence<String> {
    override fun iterator(): Iterator<String> = object : Iterator<String> {
        private var buffer: String? = null
        private var done = false
    
        override fun hasNext(): Boolean {
            // The done flag keeps hasNext from calling readLine again once the end has been seen.
            if (buffer == null && !done) {
                buffer = reader.readLine()
                if (buffer == null) {
                    done = true
                }
            }
            return buffer != null
        }
    
        override fun next(): String {
            if (!hasNext()) throw NoSuchElementException()
            val result = buffer
            buffer = null
            return result!!
        }
    }
}
