/*
 * Collects Long values in a growable array that starts out holding the given buffer, so those
 * values already count. toArray copies only the filled part.
 */
package app.core

class LongArrayBuilder(bufferWithData: LongArray) : CapacityBase() {

    private var values = bufferWithData

    private var position = bufferWithData.size

    init {
        // Reserve room for at least ten elements up front
        ensureCapacity(10)
    }

    override fun size() = position

    override fun toArray(): LongArray {
        return values.copyOf(size())
    }

    fun add(value: Long) {
        ensureCapacity()
        values[size()] = value
        position++
    }

    override fun ensureCapacity(requiredCapacity: Int) {
        if (values.size >= requiredCapacity)
            return

        // The array at least doubles: a 4-slot array asked for 10 becomes 10 slots, and an 8-slot
        // one becomes 16.
        values = values.copyOf(requiredCapacity.coerceAtLeast(2 * values.size))
    }
}
