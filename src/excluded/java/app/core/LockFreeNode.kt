package app.core

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/**
 * Doubly-linked list node.
 */
public abstract class LockFreeNode(prev: LockFreeNode?) {
    companion object {
        /**
         * The field names must match the JVM names of the volatile fields below, or newUpdater
         * throws when the class loads.
         */
        private val NEXT_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(LockFreeNode::class.java, Any::class.java, "_next\$volatile")

        private val PREV_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(LockFreeNode::class.java, Any::class.java, "_prev\$volatile")

        fun peekNext(k: LockFreeNode) = k.getNextRaw()
    }

    @Volatile
    private var `_next$volatile`: Any? = null

    @Volatile
    private var `_prev$volatile`: Any? = prev

    abstract fun isRemoved(): Boolean

    /**
     * May hold the removed marker rather than a node; nextOrNull gives a typed node.
     */
    fun getNextRaw(): Any? = NEXT_UPDATER.get(this)

    fun getPrevNode() = PREV_UPDATER.get(this) as LockFreeNode?

    val prevValid: LockFreeNode?
        get() {
            // Loop over back links to find a non-removed node while they are there
            var k = getPrevNode()
            while (k != null && k.isRemoved()) k = PREV_UPDATER.get(k) as LockFreeNode?
            return k
        }

    val isTail: Boolean
        get() = nextOrNull() == null

    /**
     * Throws when the next link is empty or carries the removed marker.
     */
    fun findValidPrev(): LockFreeNode {
        // Follows next links past removed nodes; the last node is returned even when it is removed.
        var k = nextOrNull()!!
        while (true) {
            if (k.isRemoved()) {
                k = k.nextOrNull() ?: return k
                continue
            }
            return k
        }
    }

    fun nextOrNull(): LockFreeNode? {
        // The removed marker in the next link means there is no next node
        val o1 = peekNext(this)
        if (o1 == RemovedMarker.get()) return null
        return o1 as LockFreeNode?
    }

    /**
     * Puts the removed marker into the next link if it is still empty. Returns `false` when the next link
     * was already set.
     */
    fun tryRemove(): Boolean {
        // Only an empty next link can be marked, so once a node is linked after this one, removal
        // fails.
        return NEXT_UPDATER.compareAndSet(this, null, RemovedMarker.get())
    }

    fun clearPrev() {
        PREV_UPDATER.set(this, null)
    }

    fun helpRemove() {
        // A tail node has nothing after it to relink.
        if (isTail) return
        while (true) {
            val prevValid = prevValid
            val prevValidNext = findValidPrev()
            // Point the next node's back link to the alive previous node unless that link was cleared
            while (true) {
                val old = PREV_UPDATER.get(prevValidNext)
                // Retries until the compare-and-set wins against concurrent writers.
                if (PREV_UPDATER.compareAndSet(prevValidNext, old, if (old == null) null else prevValid)) break
            }
            // The forward link now skips the removed nodes between the alive previous node and the
            // next one.
            if (prevValid != null) NEXT_UPDATER.set(prevValid, prevValidNext)
            // Repeat while a neighbour got removed meanwhile.
            if ((prevValidNext.isRemoved() && !prevValidNext.isTail) || (prevValid != null && prevValid.isRemoved()))
                continue
            else
                return
        }
    }


    fun tryLinkPrev(k: LockFreeNode): Boolean {
        // Links only while the next link is empty, so this and tryRemove race and only one of them
        // succeeds.
        return NEXT_UPDATER.compareAndSet(this, null, k)
    }
}
