package app.core

import kotlinx.serialization.descriptors.SerialDescriptor

class DescriptorTracker(descriptor: SerialDescriptor) {
    val tracker = ReadIndexTracker(descriptor, this::readIfAbsent)
    private var lastResult = false

    /**
     * Holds the value most recently returned by readIfAbsent, whether called directly or by the
     * tracker; false before any call.
     */
    fun getLastResult() = lastResult

    fun markRead(i: Int) = tracker.mark(i)
    fun nextUnread() = tracker.nextUnmarkedIndex()

    // A missing element can still be read (as null) when it is required and its type is nullable.
    fun readIfAbsent(descriptor: SerialDescriptor, index: Int): Boolean =
        (!descriptor.isElementOptional(index) && descriptor.getElementDescriptor(index).isNullable).also { lastResult = it }
}
