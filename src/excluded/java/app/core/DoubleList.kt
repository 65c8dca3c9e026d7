/*
 * Holds a growable sequence of doubles that starts with the given array's contents, grows its
 * backing array on demand, and copies out only the filled prefix in toArray.
 */
package app.core

class DoubleList(
    bufferWithData: DoubleArray,
) : CharBufferBase()
{
    private var elements = bufferWithData
    /**
     * Counts filled slots; the backing array can be longer.
     */
    private var size = bufferWithData.size

    init
    {
        ensureCapacity(10)
    }

    override fun ensureCapacity(minCapacity: Int)
    {
        if (elements.size < minCapacity)
        {
            // Growth at least doubles: with 10 slots and a minimum of 11, the new array has 20
            // slots, so repeated appends copy rarely.
            val newSize = maxOf(minCapacity, elements.size * 2)
            elements = elements.copyOf(newSize)
        }
    }

    override fun size(): Int = size

    /** Appends [value], growing the buffer when needed. */
    fun add(value: Double)
    {
        ensureCapacity()
        elements[size++] = value
    }

    override fun toArray(): DoubleArray = elements.copyOf(size())
}
