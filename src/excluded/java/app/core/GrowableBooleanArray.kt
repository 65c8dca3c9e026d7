/*
 * Holds booleans in a backing array that grows on demand. size counts the filled slots, data may
 * carry spare capacity, and toArray returns a copy trimmed to size.
 */
package app.core

class GrowableBooleanArray(bufferWithData: BooleanArray): CharBufferBase() {
    var data: BooleanArray = bufferWithData
        private set
    private var size = bufferWithData.size

    init {
        ensureCapacity(10) // Allocate at least 10 elements
    }

    override fun ensureCapacity(index: Int) {
        if (data.size < index) {
            data = data.copyOf(maxOf(index, data.size * 2))
        }
    }

    override fun length(): Int = size

    fun append(x: Boolean) {
        ensureCapacity()
        this.data[this.length()] = x
        size = length() + 1
    }

    override fun toArray(): BooleanArray = data.copyOf(length())
}
