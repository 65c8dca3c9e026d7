/*
 * Collects Short values after the contents of the array it starts with, growing the buffer when
 * needed. build returns a copy cut to the values written so far.
 */
package app.core

class ShortArrayBuilder(bufferWithData: ShortArray) : CharBufferBase() {

    private var buffer = bufferWithData
    private var size = bufferWithData.size

    init {
        ensureCapacity(10)
    }

    override fun ensureCapacity(newSize: Int) {
        if (buffer.size < newSize) {
            buffer = buffer.copyOf(newSize.coerceAtLeast(buffer.size * 2))
        }
    }

    override val position: Int
        get() = size

    fun append(value: Short) {
        ensureCapacity()
        buffer[size++] = value
    }

    override fun build(): ShortArray = buffer.copyOf(position)
}
