/*
 * Converts between bytes and Base64 text. decode accepts characters of both alphabets, skips
 * whitespace and trailing padding, and returns null on any other character or an impossible
 * length. encode works in 3-byte groups over the given alphabet and pads the end with '='.
 */
package app.core

import app.core.ks
import app.core.xs4

object Base64 {
    val STANDARD_ALPHABET: ByteArray = ks.d_3.d("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").j()
    val URL_SAFE_ALPHABET: ByteArray = ks.d_3.d("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_").j()

    fun decode(input: String): ByteArray? {
        var inputLength = input.length

        while (inputLength > 0 && (input[inputLength - 1] == '=' || input[inputLength - 1] == '\n' ||
                    input[inputLength - 1] == '\r' || input[inputLength - 1] == ' ' || input[inputLength - 1] == '\t'
                )
        ) {
            inputLength--
        }

        // Upper bound on the output size. Whitespace inside the text makes it too large, and the
        // copyOf at the end trims it. Example: "TWE=" trims to 3 chars, giving 3*6/8 = 2 bytes.
        val outputLength = (inputLength * 6L / 8L).toInt()
        val out = ByteArray(outputLength)

        var inCount = 0
        var outCount = 0
        var charCount = 0

        for (i in 0 until inputLength) {
            var ch = input[i].toInt()

            // '+' and '-' both read as 62 and '/' and '_' as 63, so standard and URL-safe text may
            // be mixed in one input.
            when (ch) {
                in 'A'.toInt()..'Z'.toInt() -> ch -= 'A'.toInt()
                in 'a'.toInt()..'z'.toInt() -> ch -= 'a'.toInt() - 26
                in '0'.toInt()..'9'.toInt() -> ch -= '0'.toInt() - 52
                '+'.toInt(), '-'.toInt() -> ch = 62
                '/'.toInt(), '_'.toInt() -> ch = 63
                '\n'.toInt(), '\r'.toInt(), ' '.toInt(), '\t'.toInt() -> continue
                else -> return null
            }

            // inCount is never reset. Only its low 24 bits are read, so bits of older groups
            // shifted above them do not affect the output.
            inCount = (inCount shl 6) or ch
            charCount++

            if (charCount % 4 == 0) {
                out[outCount++] = (inCount shr 16).toByte()
                out[outCount++] = (inCount shr 8).toByte()
                out[outCount++] = inCount.toByte()
            }

        }
        // Trailing partial group:
        if (charCount % 4 == 1) return null
        // Two leftover chars hold 12 bits and give one byte; three hold 18 bits and give two. Each
        // case is left-aligned to 24 bits before the bytes are read, e.g. "TWE" takes the 3-char
        // branch.
        when (charCount % 4) {
            2 -> out[outCount++] = (inCount shl 12 shr 16).toByte()
            3 -> {
                inCount = inCount shl 6
                out[outCount++] = (inCount shr 16).toByte()
                out[outCount++] = (inCount shr 8).toByte()
            }
        }

        if (outCount == out.size) {
            return out
        }
        val tmp = out.copyOf(outCount)
        return tmp
    }

    fun encode(byteArray: ByteArray, map: ByteArray = STANDARD_ALPHABET): String {
        var base = map
        // Four output characters for every started 3-byte group, e.g. 4 bytes give (4+2)/3*4 = 8.
        val encodedLength: Int = (byteArray.size + 2) / 3 * 4
        val dest = ByteArray(encodedLength)
        var byte1: Int
        var byte2: Int
        var byte3: Int
        var currentByte: Int = 0

        // len is the largest multiple of 3; the 1 or 2 leftover bytes are encoded after the loop.
        val len: Int = byteArray.size - (byteArray.size % 3)
        var i = 0
        while (i < len) {
            byte1 = byteArray[i++].toInt()
            byte2 = byteArray[i++].toInt()
            byte3 = byteArray[i++].toInt()

            // Masking with 0xff first removes the sign extension of negative bytes, so every index
            // stays within 0..63.
            dest[currentByte++] = base[byte1 and 0xff shr 2]
            dest[currentByte++] = base[byte1 and 0x03 shl 4 or (byte2 and 0xff shr 4)]
            dest[currentByte++] = base[byte2 and 0x0f shl 2 or (byte3 and 0xff shr 6)]
            dest[currentByte++] = base[byte3 and 0x3f]
        }

        val remainder = byteArray.size - len

        if (remainder == 1) {
            byte1 = byteArray[i].toInt()
            dest[currentByte++] = base[byte1 and 0xff shr 2]
            dest[currentByte++] = base[byte1 and 0x03 shl 4]
            // 0x3d is '='; one leftover byte yields two characters plus two padding marks.
            dest[currentByte++] = 0x3d
            dest[currentByte] = 0x3d
        } else if (remainder == 2) {
            byte1 = byteArray[i++].toInt()
            byte2 = byteArray[i].toInt()
            dest[currentByte++] = base[byte1 and 0xff shr 2]
            dest[currentByte++] = base[byte1 and 0x03 shl 4 or (byte2 and 0xff shr 4)]
            dest[currentByte++] = base[byte2 and 0x0f shl 2]
            dest[currentByte] = 0x3d
        }
        return xs4.c(dest)
    }
}
