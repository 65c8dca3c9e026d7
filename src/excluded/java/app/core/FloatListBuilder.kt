/*
 * Growable float list that starts from existing data, appends values one at a time and returns a
 * copy trimmed to the filled length.
 */
package app.core

class FloatListBuilder(bufferWithData: FloatArray) : CharBufferBase() {
    private var buffer: FloatArray = bufferWithData

    override var size: Int = bufferWithData.size

    init {
        // An empty starting array gets room for 10 values, and size stays 0.
        ensureCapacity(10) // ability to hold at least 10 elements with no resize
    }

    override fun ensureCapacity(minCapacity: Int) {
        if (buffer.size < minCapacity) {
            // Doubles on growth, so a full 10-slot buffer asked for 11 becomes 20.
            buffer = FloatArray(maxOf(minCapacity, buffer.size * 2)).also {
                buffer.copyInto(it, 0)
            }
        }
    }

    override fun toArray(): FloatArray = buffer.copyOf(size)

    fun add(value: Float) {
        ensureCapacity()
        buffer[size++] = value
    }
}
