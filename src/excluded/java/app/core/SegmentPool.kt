package app.core

import java.util.concurrent.atomic.AtomicReference

object SegmentPool {
    /** The maximum number of bytes pooled per bucket. */
    val shareLimit = 64 * 1024

    /**
     * Lock sentinel for a bucket. It is always compared by identity, never by contents.
     */
    val emptySegment = Segment(ByteArray(0), 0, 0, shared = false, owner = false)

    /**
     * The number of buckets in [buckets], derived from the number of available processors. There is always at least one bucket.
     */
    val bucketCount = Integer.highestOneBit((Runtime.getRuntime().availableProcessors() * 2) - 1)

    /**
     * An array of the heads to singly linked lists of segments.
     *
     * A bucket is locked by swapping in [emptySegment] and unlocked by setting the new head.
     */
    val buckets = Array(size = bucketCount) { AtomicReference<Segment?>() }

    /**
     * Takes a segment from this pool, or allocates a new one if the bucket is empty or locked.
     */
    @JvmStatic
    fun take(): Segment {
        val firstRef: AtomicReference<Segment?> = selectBucket()
        // Swapping in the sentinel takes the bucket lock. A null result means the bucket was
        // empty.
        return firstRef.getAndSet(emptySegment)?.let { first ->
            if (first === emptySegment) return Segment() // We didn't get a lock. Allocate an empty segment.
            firstRef.set(first.next)
            first.next = null
            // In the pool, limit holds a running byte total, so it is reset before the segment is
            // handed out.
            first.limit = 0
            first
        } ?: run {
            // Putting null back releases the lock on an empty bucket.
            firstRef.set(null)
            Segment() // Pool is empty. Don't hold the lock while we allocate an empty segment!
        }
    }

    /** Returns [segment] to this pool. Callers must not access [segment] after invoking this method. */
    @JvmStatic
    fun recycle(segment: Segment) {
        require(segment.next == null && segment.prev == null) { "Failed requirement." }
        if (segment.shared) return // This segment cannot be recycled.
        val firstRef: AtomicReference<Segment?> = selectBucket()
        val first = firstRef.getAndSet(emptySegment)
        if (first === emptySegment) return // Another thread holds the lock. Drop this segment.
        val firstLimit = first?.limit ?: 0
        // With 8 KiB per segment, a bucket holds at most 8 segments (64 KiB).
        if (firstLimit >= shareLimit) return firstRef.set(first) // Pool is full. Release the lock and drop this segment.
        segment.next = first
        segment.pos = 0
        // Each new head records the bucket total including itself. For example, a head at 16384
        // gives 24576.
        segment.limit = firstLimit + (8 * 1024)
        firstRef.set(segment)
    }

    /**
     * Returns the bucket for the current thread by masking the current thread ID with the number of buckets.
     */
    fun selectBucket(): AtomicReference<Segment?> = buckets[(Thread.currentThread().id and (bucketCount - 1L)).toInt()] // mod bucketCount
}
