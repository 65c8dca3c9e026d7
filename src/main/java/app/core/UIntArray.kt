/*
 * Stores unsigned ints in a plain IntArray, wrapped as a value class, and exposes them as a
 * read-only Collection with indexed get and set. Conversion keeps the bit pattern, so UInt values
 * above Int.MAX_VALUE are stored as negative ints and read back unchanged; for example,
 * 4294967295u is stored as -1.
 */
package app.core

@JvmInline
value class UIntArray(val storage: IntArray) : Collection<UInt> {
    constructor(size: Int) : this(IntArray(size))

    override val size: Int get() = storage.size

    operator fun get(index: Int): UInt = storage[index].toUInt()

    operator fun set(index: Int, value: UInt) {
        storage[index] = value.toInt()
    }

    /**
     * The iterator reads the live storage array, so set calls made during iteration are visible to
     * it.
     */
    override operator fun iterator(): kotlin.collections.Iterator<UInt> = Iterator(storage)

    override fun contains(element: UInt): Boolean {
        // Compares stored bit patterns, which matches the conversion used by set.
        return storage.contains(element.toInt())
    }

    override fun containsAll(elements: Collection<UInt>): Boolean {
        // Elements may come from unchecked callers, so each one is type-checked
        return (elements as Collection<*>).all { it is UInt && storage.contains(it.toInt()) }
    }

    override fun isEmpty(): Boolean = storage.isEmpty()

    private class Iterator(private val array: IntArray) : kotlin.collections.Iterator<UInt> {
        private var index = 0
        override fun hasNext(): Boolean = index < array.size
        override fun next(): UInt =
            if (index < array.size) array[index++].toUInt() else throw NoSuchElementException(index.toString())
    }
}
