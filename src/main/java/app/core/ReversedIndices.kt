/*
 * Reusable Iterable over a descriptor's element descriptors; each iterator() call starts a fresh
 * pass.
 */
package app.core

import kotlinx.serialization.descriptors.SerialDescriptor

internal class ReversedIndices(private val descriptor: SerialDescriptor) : Iterable<SerialDescriptor> {

    override fun iterator(): Iterator<SerialDescriptor> = ReversedIterator(descriptor)
}
