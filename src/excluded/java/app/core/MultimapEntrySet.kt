/*
 * Exposes a multimap's entries as a mutable set. Lookups, iteration, size, clearing and
 * single-entry removal go straight to the backing multimap, and adding throws. Bulk removal and
 * retention first call onMutate on the backing, then run the inherited element-by-element
 * algorithm.
 */
package app.core

import kotlin.collections.Map.Entry

/**
 * Entry set view over [backing]. Adding entries is not supported.
 */
class MultimapEntrySet<K, V>(
    private val backing: BackingMultimap<K, V>,
) : AbstractEntrySet<K, V>() {

    override fun add(element: Entry<K, V>): Boolean = throw UnsupportedOperationException()

    override fun remove(element: Entry<K, V>): Boolean = backing.removeEntry(element)

    override fun addAll(elements: Collection<Entry<K, V>>): Boolean = throw UnsupportedOperationException()

    /**
     * onMutate runs before the inherited loop, even when no element ends up removed.
     */
    override fun removeAll(elements: Collection<Entry<K, V>>): Boolean {
        backing.onMutate()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<Entry<K, V>>): Boolean {
        backing.onMutate()
        return super.retainAll(elements)
    }

    override fun containsEntry(element: Entry<K, V>) = backing.containsEntry(element)

    override fun iterator() = backing.entryIterator()

    override fun containsAll(elements: Collection<Entry<K, V>>) = backing.containsAllEntries(elements)

    override val size: Int
        get() = backing.size

    override fun isEmpty() = backing.isEmpty()

    override fun clear() = backing.clear()
}
