/*
 * Same countdown, yielding element names: with 3 elements, the names at indices 0, 1 and 2 in that
 * order.
 */
package app.core

import kotlinx.serialization.descriptors.SerialDescriptor

internal class ReversedStringIterator(private val descriptor: SerialDescriptor) : Iterator<String> {
    private var index = descriptor.elementsCount

    override fun next(): String = descriptor.getElementName(descriptor.elementsCount - index--)

    override fun hasNext(): Boolean = index > 0
}
