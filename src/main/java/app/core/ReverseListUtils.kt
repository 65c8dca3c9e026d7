package app.core

import java.util.Collections

/**
 * Reverses the list in place.
 */
fun <T> MutableList<T>.reverse() {
    // Mutates the receiver, and leaves empty or single-item lists unchanged.
    Collections.reverse(this)
}
