/*
 * Collects bytes in a buffer that grows on demand and keeps the write position apart from the
 * capacity. writeByte appends one byte at that position, while builder and toByteArray copy out
 * only the part written so far.
 */
package app.core

internal class ByteArrayBuilder(initialData: ByteArray) : CharBufferBase() {
    private var buffer = initialData
    private var position = ByteArrays.sizeOf(initialData)

    override val builder: ByteArray
        get() {
            val array = toByteArray()
            return ByteArrays.pack(array)
        }

    init {
        ensureCapacity(10)
    }


    override fun ensureCapacity(capacity: Int) {
        if (ByteArrays.sizeOf(buffer) < capacity) {
            // The new length is the larger of the requested capacity and twice the current size.
            val newBuffer = buffer.copyOf(maxOf(capacity, 2 * ByteArrays.sizeOf(buffer)))
            buffer = ByteArrays.wrap(newBuffer)
        }
    }

    override fun getPosition(): Int = position

    fun writeByte(value: Byte) {
        ensureCapacity()
        ByteArrays.setAt(buffer, position++, value)
    }

    fun toByteArray(): ByteArray {
        val bytes = buffer.copyOf(position)
        return ByteArrays.wrap(bytes)
    }
}
