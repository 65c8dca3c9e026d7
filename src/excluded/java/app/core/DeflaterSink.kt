/*
 * Compresses written bytes with a Deflater and writes the output into the segments of a buffered
 * downstream sink. write feeds the input, deflate drains the output, and flush forces a sync
 * flush. close finishes the stream, ends the deflater and closes the sink.
 */
package app.core

import java.util.zip.Deflater

internal class DeflaterSink(private val sink: BufferedSink, private val deflater: Deflater) : Sink {
    private var closed = false

    constructor(sink: Sink, deflater: Deflater) : this(sink.buffer(), deflater)

    /**
     * Writes compressed output into the free space of the buffer's tail segment, advancing its
     * limit and the buffer size, until the deflater reports that it needs input; syncFlush makes
     * it emit all data buffered so far.
     */
    fun deflate(syncFlush: Boolean) {
        val buffer = sink.buffer

        while (true) {
            val s = buffer.writableSegment(1)

            val deflated = if (syncFlush) {
                deflater.deflate(
                    s.data, s.limit, Segment.SIZE - s.limit, Deflater.SYNC_FLUSH
                )
            } else {
                deflater.deflate(s.data, s.limit, Segment.SIZE - s.limit)
            }

            if (deflated > 0) {
                s.limit += deflated
                buffer.size += deflated
                sink.emitCompleteSegments()
            } else if (deflater.needsInput()) {
                // A tail segment obtained for output but left empty is unlinked and recycled
                // rather than left in the buffer.
                if (s.pos == s.limit) {
                    buffer.head = s.pop()
                    SegmentPool.recycle(s)
                }
                return
            }
        }
    }

    fun finish() {
        deflater.finish()
        deflate(false)
    }

    override fun close() {
        if (closed) return

        // Each step runs even if an earlier one failed; only the first failure is rethrown, after
        // closed is set.
        var thrown: Throwable? = null
        try {
            finish()
        } catch (e: Throwable) {
            thrown = e
        }

        try {
            deflater.end()
        } catch (e: Throwable) {
            if (thrown == null) thrown = e
        }

        try {
            sink.close()
        } catch (e: Throwable) {
            if (thrown == null) thrown = e
        }

        closed = true

        if (thrown != null) throw thrown
    }

    override fun flush() {
        deflate(true)
        sink.flush()
    }

    override fun timeout(): Timeout = sink.timeout()

    override fun toString(): String = "DeflaterSink($sink)"

    override fun write(source: Buffer, byteCount: Long) {
        checkOffsetAndCount(source.size, 0, byteCount)
        var remaining = byteCount
        while (remaining > 0) {
            val head = source.head!!
            val toDeflate = minOf(remaining, (head.limit - head.pos).toLong()).toInt()
            // Input is handed over at most one head segment at a time, and that segment is
            // consumed only after deflate returns.
            deflater.setInput(head.data, head.pos, toDeflate)

            deflate(false)

            source.size -= toDeflate.toLong()
            head.pos += toDeflate
            if (head.pos == head.limit) {
                source.head = head.pop()
                SegmentPool.recycle(head)
            }

            remaining -= toDeflate
        }
    }
}
