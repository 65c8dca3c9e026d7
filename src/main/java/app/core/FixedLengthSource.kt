package app.core

import okio.Buffer
import okio.ForwardingSource
import okio.Source
import java.io.IOException

/**
 * This source strictly enforces that only the expected byte count can be read. If any more or less
 * are attempted, an [IOException] is thrown.
 */
class FixedLengthSource(
    delegate: Source,
    private val expectedLength: Long,
    private val enforceLength: Boolean,
) : ForwardingSource(delegate) {
    /**
     * Counts only bytes actually returned; a -1 result adds nothing.
     */
    private var bytesRead = 0L

    // Keeps only the first [size] bytes of [buffer].
    fun truncateToSize(buffer: Buffer, size: Long) {
        // Moves every byte out, writes back the first size bytes and discards the rest.
        val extraneousBuffer = Buffer()
        extraneousBuffer.writeAll(buffer)
        buffer.write(extraneousBuffer, size)
        extraneousBuffer.clear()
    }

    override fun read(sink: Buffer, byteCount: Long): Long {
        var count = byteCount
        if (bytesRead > expectedLength) {
            // Stop reading and let the unread calculation below throw in all cases where we've already
            // exceeded the expected length.
            count = 0L
        } else if (enforceLength) {
            // With enforcement, reads are capped at the remaining count and return -1 once it is
            // reached, so overrun cannot happen.
            val remainingBytes = expectedLength - bytesRead
            if (remainingBytes == 0L) {
                return -1 // exhausted the declared length
            }
            count = minOf(count, remainingBytes)
        }

        val read = super.read(sink, count)
        if (read != -1L) bytesRead += read
        // Throws if the source ends short or too much was read; expecting 10 and reading 12 first
        // trims the sink's last 2 bytes.
        if (bytesRead < expectedLength && read == -1L || bytesRead > expectedLength) {
            if (read > 0 && bytesRead > expectedLength) {
                // Fix the sink buffer.
                val extraneousBytes = bytesRead - expectedLength
                val correctLength = sink.size - extraneousBytes
                truncateToSize(sink, correctLength)
            }
            throw IOException("expected $expectedLength bytes but got $bytesRead")
        }
        return read
    }

}
