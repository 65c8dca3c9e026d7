/*
 * Keeps HeapNode items in an array-backed binary min-heap in which every node is told its own
 * slot, so a known node can be removed from the middle without searching. insert appends the node
 * and sifts it up, removeAt moves the last node into the freed slot and sifts that node up or
 * down, and swap keeps each node's stored index in step with the array. The size lives in a
 * volatile field reached through an atomic field updater. peekSync, remove and poll lock on the
 * heap, while insert and removeAt take no lock themselves.
 */
package app.core

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

open class IndexedHeap {
    fun peekSync(): HeapNode? {
        synchronized(this) { return peek() }
    }

    fun peek(): HeapNode? = heap?.get(0)

    private var heap: Array<HeapNode?>? = null

    /**
     * Needs an allocated array and a valid id below the current size.
     */
    fun removeAt(id: Int): HeapNode {
        val heap = heap!!

        // Shrinking first makes size() the index of the last node, which becomes the swap partner
        // and then the slot to clear.
        sizeUpdater.set(this, size() - 1)
        if (id < size()) {
            swap(id, size())
            val parentIndex = (id - 1) / 2 // parent
            // The moved-in node may be smaller than the parent of the freed slot. For example,
            // removing id 3 compares it with slot 1; if it is smaller, it moves up from there.
            if (id > 0 && (heap[id]!! as Comparable<HeapNode>) < heap[parentIndex]!!) {
                swap(id, parentIndex)
                siftUp(parentIndex)
            } else
                siftDown(id)
        }
        // After the swap the removed node sits in the old last slot, so it is detached and its
        // index is set to -1.
        val d = heap[size()]!!
        d.setHeap(null)
        d.setIndex(-1)
        heap[size()] = null
        return d
    }

    fun remove(d: HeapNode): Boolean = synchronized(this) {
        // A node with no heap is treated as absent rather than as an error.
        if (d.getHeap() == null) return false
        removeAt(d.getIndex())
        return true
    }

    fun poll(): HeapNode? = synchronized(this) {
        if (size() > 0) removeAt(0)
        else null
    }

    fun size(): Int = sizeUpdater.get(this)

    fun setSize(value: Int) = sizeUpdater.set(this, value)

    @Volatile
    private var _size = 0

    fun isEmpty(): Boolean = size() == 0

    /**
     * Ordering comes from casting nodes to Comparable<HeapNode>, which puts the smallest node at
     * slot 0.
     */
    fun siftUp(id: Int) {
        var i = id
        while (i > 0) { // j = parent
            val kek = heap!!
            val j = (i - 1) / 2
            if ((kek[j]!! as Comparable<HeapNode>) > kek[i]!!) {
                swap(i, j)
                i = j
            } else break
        }
    }

    fun swap(i: Int, j: Int) {
        val heap = heap!!
        val iValue = heap[i]!!
        val jValue = heap[j]!!
        heap[i] = jValue
        heap[j] = iValue
        jValue.setIndex(i)
        iValue.setIndex(j)
    }

    fun siftDown(id: Int) {
        var i = id
        while (true) {
            val j = 2 * i + 1
            if (j >= size()) break
            val kek = heap!!
            val j2 = j + 1 // right child
            // Picks the smaller child, and the left child wins a tie.
            val k = if (j2 < size() && (kek[j2]!! as Comparable<HeapNode>) < kek[j]!!) j2 else j
            val lowest = kek[k]!!
            // The sift stops once the node is no greater than its smaller child.
            if ((kek[i]!! as Comparable<HeapNode>) <= lowest) break
            swap(i, k)
            i = k
        }
    }

    fun insert(d: HeapNode) {
        d.setHeap(this)
        val heap = ensureCapacity()

        val c = size()
        setSize(c + 1)
        heap[c] = d
        d.setIndex(c)
        siftUp(c)
    }

    /**
     * The first call allocates 4 slots; a full array of size 4 is copied into 8 slots, so the
     * capacity doubles each time it fills.
     */
    fun ensureCapacity(): Array<HeapNode?> {
        val kek = heap
        if (kek == null) {
            return arrayOfNulls<HeapNode?>(4).also { heap = it }
        } else if (size() >= kek.size) {
            return kek.copyOf(size() * 2).also { heap = it }
        }
        return kek
    }


    private companion object {
        private val sizeUpdater: AtomicIntegerFieldUpdater<IndexedHeap> = AtomicIntegerFieldUpdater.newUpdater(
            IndexedHeap::class.java,
            IndexedHeap::_size.name
        )
    }
}
