/*
 * Char buffer that counts the whole given array as content, appends chars and returns a copy of
 * only the filled part.
 */
package app.core

class CharArrayBuilder(bufferWithData: CharArray) : CharBufferBase() {

    private var buffer: CharArray = bufferWithData

    var length: Int = bufferWithData.size

    init {
        ensureCapacity(10)
    }

    override val size: Int
        get() = length

    fun append(c: Char) {
        ensureCapacity()

        buffer[size] = c
        length += 1
    }

    override fun ensureCapacity(capacity: Int) {
        if (buffer.size < capacity) {
            // Grows to at least double the current size: a buffer of 8 asked for 10 becomes 16.
            buffer = buffer.copyOf(maxOf(capacity, buffer.size*2))
        }
    }

    override fun toCharArray(): CharArray {
        return buffer.copyOf(size)
    }
}
