package app.core

internal object UnsignedMath {
    // Flipping the sign bit lets a signed comparison order unsigned values
    fun compareUInt(v1: Int, v2: Int): Int {
        // For example, compareUInt(-1, 1) is positive, since -1 is 0xFFFFFFFF when unsigned.
        return (v1 xor Int.MIN_VALUE).compareTo(v2 xor Int.MIN_VALUE)
    }
    fun compareULong(v1: Long, v2: Long): Int {
        return (v1 xor Long.MIN_VALUE).compareTo(v2 xor Long.MIN_VALUE)
    }

    // High and low bits are converted separately so the top bit is not read as a sign
    fun ulongToDouble(value: Long): Double {
        return (value ushr 11).toDouble() * (1L shl 11) + (value and ((1L shl 11) - 1))
    }

    fun ulongToString(value: Long, radix: Int): String {
        // Nonnegative values read the same whether signed or unsigned.
        if (value >= 0) return value.toString(radix)

        // Halve first so the quotient fits in a signed long, then fix up the remainder
        val quotient = (value.ushr(1) / radix.toLong()).shl(1)
        // rem lies in [0, 2 * radix), so at most one correction is needed.
        val rem = value - quotient * radix.toLong()

        return if (rem >= radix) {
            (quotient + 1).toString(radix) + (rem - radix).toString(radix)
        } else {
            quotient.toString(radix) + rem.toString(radix)
        }
    }
}
