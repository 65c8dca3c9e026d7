/*
 * Presents a LongArray as a read-only collection of ULong by reinterpreting each element's bits,
 * and the internal constructor wraps the given array without copying it.
 */
package app.core

@JvmInline
public value class ULongArray
@PublishedApi
internal constructor(
    @PublishedApi
    internal val storage: LongArray
) : Collection<ULong> {
    public constructor(size: Int) : this(LongArray(size))

    // Reinterpretation keeps the bits, so a stored -1L reads as ULong.MAX_VALUE.
    public operator fun get(index: Int): ULong = storage[index].toULong()

    public operator fun set(index: Int, value: ULong) {
        storage[index] = value.toLong()
    }

    override val size: Int get() = storage.size

    // Matching is done on the signed bit pattern, which is equivalent to comparing the unsigned
    // values.
    override fun contains(element: ULong): Boolean {
        return storage.contains(element.toLong())
    }

    override fun containsAll(elements: Collection<ULong>): Boolean {
        // elements of another type make the check fail instead of throwing
        return (elements as Collection<*>).all { it is ULong && storage.contains(it.toLong()) }
    }

    override fun isEmpty(): Boolean  = storage.isEmpty()

    override fun iterator(): Iterator<ULong> = ULongArrayIterator(storage)

    override fun toString(): String = "ULongArray(storage=${storage.contentToString()})"

    private class ULongArrayIterator(private val storage: LongArray) : Iterator<ULong> {
        private var index = 0

        override fun hasNext(): Boolean {
            return index < storage.size
        }

        override fun next(): ULong {
            return nextLong().toULong()
        }

        fun nextLong(): Long {
            // The exception message carries the index that was past the end.
            if (index >= storage.size) throw NoSuchElementException(index.toString())
            return storage[index++]
        }
    }
}
