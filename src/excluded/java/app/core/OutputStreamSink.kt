/*
 * Adapts an OutputStream to this package's Sink. write drains bytes from the head of a segmented
 * Buffer, checking the timeout before each segment, and the other calls pass straight through.
 */
package app.core

import java.io.OutputStream
import app.core.Buffer
import app.core.SegmentPool
import app.core.Sink
import app.core.Timeout
import okio.checkOffsetAndCount

class OutputStreamSink(private val out: OutputStream, private val timeout: Timeout): Sink {

    override fun write(source: Buffer, byteCount: Long) {
        // This throws unless 0 <= byteCount <= source.size, which keeps head non-null while count
        // > 0.
        checkOffsetAndCount(source.size, 0, byteCount)
        var count = byteCount
        // Copy segment by segment, recycling each segment once it is drained.
        while (count > 0) {
            timeout.throwIfReached()
            val head = source.head!!
            // Each pass copies at most one segment: with 100 readable bytes in head and count 250,
            // it copies 100 and moves on.
            val toCopy = minOf(count, (head.limit - head.pos).toLong()).toInt()
            out.write(head.data, head.pos, toCopy)
            head.pos += toCopy
            count -= toCopy.toLong()
            source.size -= toCopy.toLong()
            if (head.pos == head.limit) {
                source.head = head.pop()
                SegmentPool.recycle(head)
            }
        }
    }

    override fun flush() = out.flush()

    override fun timeout() = timeout

    override fun close() = out.close()

    override fun toString() = "sink($out)"
}
