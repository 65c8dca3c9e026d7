/*
 * Counts index down from elementsCount and returns element elementsCount minus index, so 3
 * elements yield 0, 1, 2 in order.
 */
package app.core

import kotlinx.serialization.descriptors.SerialDescriptor

internal class ReversedIterator(private val descriptor: SerialDescriptor) : Iterator<SerialDescriptor> {
    private var index = descriptor.elementsCount

    override fun next(): SerialDescriptor = descriptor.getElementDescriptor(descriptor.elementsCount - index--)

    override fun hasNext(): Boolean = index > 0
}
