package app.core

import kotlin.coroutines.resume
import kotlinx.coroutines.flow.StateFlow

internal abstract class AbstractSharedFlow<S : AbstractSharedFlowSlot<*>> {
    var slots: Array<S?>? = null // allocated when needed
        private set
    var nCollectors = 0 // number of allocated (!free) slots
        private set
    private var nextIndex = 0 // oracle for the next free slot index
    private var _subscriptCount: SubscriptionCountFlow? = null // init to NULL, created on demand

    /**
     * Returns the number of subscriptions of this flow as a [StateFlow].
     */
    val subscriptCount: StateFlow<Int>
        get() = synchronized(this) { // little synchronized section
            // Created lazily and seeded with the count at that moment; later changes arrive
            // through increment.
            _subscriptCount ?: SubscriptionCountFlow(nCollectors).also { _subscriptCount = it }
        }

    @Suppress("UNCHECKED_CAST")
    fun allocateSlot(): S {
        val subscriptionCount: SubscriptionCountFlow?
        val allocatedSlot = synchronized(this) { // little synchronized section
            // Pick the next slot by taking a round-robin index of the next available slot
            var curSlots = slots
            if (curSlots == null) {
                // Start with two slots, otherwise grow exponentially
                curSlots = createSlotArray(2).also { slots = it }
            } else if (nCollectors >= curSlots.size) {
                // Doubles capacity once every slot is taken, e.g. 2 -> 4 -> 8, copying existing
                // slots to the same indexes.
                curSlots = curSlots.copyOf(2 * curSlots.size).also { slots = it }
            }
            var index = nextIndex
            var slot: S
            // Terminates because nCollectors is below the array size here, so at least one slot is
            // free.
            while (true) {
                slot = curSlots[index]
                    ?: createSlot().also { curSlots[index] = it }
                index++
                if (index >= curSlots.size) index = 0
                // allocateLocked returns false for an occupied slot, so the scan keeps going
                // round-robin.
                if ((slot as AbstractSharedFlowSlot<Any>).allocateLocked(this)) break // break when found and allocated free slot
            }
            nextIndex = index
            nCollectors++
            subscriptionCount = _subscriptCount
            slot
        }
        // Counter updated outside the lock so its collectors never run while this monitor is held.
        subscriptionCount?.increment(1)
        return allocatedSlot
    }

    @Suppress("UNCHECKED_CAST")
    fun freeSlot(slot: S) {
        val subscriptionCount: SubscriptionCountFlow?
        synchronized(this) { // little synchronized section
            nCollectors--
            subscriptionCount = _subscriptCount
            // With no collectors left, the next scan starts from slot 0.
            if (nCollectors == 0) nextIndex = 0
            (slot as AbstractSharedFlowSlot<Any>).freeLocked(this)
        }.forEach {
            // Continuations returned by freeLocked are resumed after the lock is released.
            it?.resume(Unit)
        }
        subscriptionCount?.increment(-1)
    }

    abstract fun createSlot(): S
    abstract fun createSlotArray(size: Int): Array<S?>
}
