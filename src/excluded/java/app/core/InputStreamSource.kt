/*
 * Adapts a blocking InputStream to the Source interface. Each call checks the timeout, then reads
 * directly into the sink's tail segment and adds the bytes read to the tail's limit and the sink's
 * size.
 */
package app.core

import java.io.IOException
import java.io.InputStream

internal open class InputStreamSource(private val input: InputStream, private val timeout: Timeout) :
    Source {
    override fun read(sink: Buffer, byteCount: Long): Long {
        if (byteCount == 0L) return 0
        require(byteCount >= 0) { "byteCount < 0: $byteCount" }
        try {
            timeout.throwIfReached()
            val tail = sink.writableSegment(1)
            // Caps the read at 8192 minus the tail's limit. With a limit of 8000 and a byteCount
            // of 500, at most 192 bytes are read.
            val maxToCopy = minOf(byteCount, (8192 - tail.limit).toLong()).toInt()
            val bytesRead = input.read(tail.data, tail.limit, maxToCopy)
            if (bytesRead == -1) {
                // At end of stream, a tail segment that holds no unread bytes is removed from the
                // sink and recycled before -1 is returned.
                if (tail.pos == tail.limit) {
                    sink.head = tail.pop()
                    SegmentPool.recycle(tail)
                }
                return -1
            }
            tail.limit += bytesRead
            sink.size += bytesRead.toLong()
            return bytesRead.toLong()
        } catch (e: AssertionError) {
            if (e.isAndroidGetsMessage) throw IOException(e)
            throw e
        }
    }

    @Throws(IOException::class)
    override fun close() {
        input.close()
    }

    override fun timeout(): Timeout = timeout

    override fun toString(): String = "source($input)"
}
