/*
 * Reusable Iterable over a descriptor's element names; each iterator() call starts a fresh pass.
 */
package app.core

import kotlinx.serialization.descriptors.SerialDescriptor

internal class ReversedStrings(private val descriptor: SerialDescriptor) : Iterable<String> {

    override fun iterator(): Iterator<String> = ReversedStringIterator(descriptor)
}
