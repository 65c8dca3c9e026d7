/*
 * Abstract random source whose subclasses supply only nextBits, from which the base methods build
 * ints, longs, booleans and 24-bit floats. Ranged methods use a bit mask when the span is a power
 * of two, rejection sampling otherwise, and a retry loop when the span overflows. The Default
 * companion forwards every call to a platform source and serializes as a marker object that
 * resolves back to Default.
 */
package app.core

import java.io.Serializable

public abstract class Random2 {

    public abstract fun nextBits(bitCount: Int): Int

    public open fun nextInt(): Int = nextBits(32)

    public open fun nextInt(until: Int): Int = nextInt(0, until)

    /**
     * n = until - from wraps negative when the span exceeds Int.MAX_VALUE.
     */
    public open fun nextInt(from: Int, until: Int): Int {

        RandomChecks.checkRange(from, until)

        val n = until - from

        // Int.MIN_VALUE is the wrapped value of a span of exactly 2^31, which is still a power of
        // two.
        if (n > 0 || n == Int.MIN_VALUE) {
            // n and -n keeps only the lowest set bit, so equality means a power of two; for
            // example, n = 8 draws 3 bits and returns from + 0..7.
            if ((n and -n) == n) {
                val nBits = RandomChecks.log2(n)
                return from + nextBits(nBits)
            }

            // bits is a non-negative 31-bit draw; the sum overflows negative only when bits falls
            // in the last incomplete block of n, and those draws are retried so every remainder is
            // equally likely.
            while (true) {
                val bits = nextInt() ushr 1
                val value = bits % n
                if (bits - value + (n - 1) >= 0) {
                    return from + value
                }
            }
        } else {
            // The span does not fit in an Int, so full ints are drawn until one lands in [from,
            // until).
            while (true) {
                val nextInt = nextInt()
                if (nextInt in from until until) return nextInt
            }
        }
    }

    public open fun nextLong(): Long {
        val high = nextInt().toLong() shl 32
        val low = nextInt().toLong()
        // low is sign-extended before the add, which shifts the result but keeps it uniform over
        // all longs.
        return high + low
    }

    public open fun nextLong(from: Long, until: Long): Long {

        RandomChecks.checkRangeLong(from, until)

        val n = until - from

        if (n > 0) {
            // n is split into 32-bit halves; nHigh == 1 means n = 2^32, and for example n = 2^35
            // gives nHigh = 8, i.e. 3 high bits over 32 low bits.
            if ((-n and n) == n) {

                val nLow = n.toInt()
                val nHigh = (n ushr 32).toInt()

                val nBits = if (nLow != 0) {
                    // Masking with 0xFFFFFFFF reads the int as unsigned so sign extension cannot
                    // lower the sum.
                    val lowBits = nextBits(RandomChecks.log2(nLow)).toLong() and 0xFFFFFFFF
                    lowBits
                } else if (nHigh == 1) {
                    val lowBits = nextInt().toLong() and 0xFFFFFFFF
                    lowBits
                } else {
                    val highBits = nextBits(RandomChecks.log2(nHigh)).toLong() shl 32
                    val lowBits = nextInt().toLong() and 0xFFFFFFFF
                    highBits + lowBits
                }
                return from + nBits
            }

            while (true) {
                val bits = nextLong() ushr 1
                val value = bits % n
                if (bits - value + (n - 1) >= 0) {
                    return from + value
                }
            }
        } else {
            // The span overflowed Long, so full longs are drawn until one is in range.
            while (true) {
                val nextLong = nextLong()
                if (nextLong in from until until) return nextLong
            }
        }
    }

    public open fun nextBoolean(): Boolean = nextBits(1) != 0

    /**
     * 24 bits divided by 2^24 gives a float in [0, 1) in steps of 2^-24.
     */
    public open fun nextFloat(): Float = nextBits(24) / (1 shl 24).toFloat()


    /**
     * Every method, including those with base implementations, is overridden to call
     * defaultRandom, so the base algorithms above are not used here.
     */
    public companion object Default : Random2(), Serializable {
        private val defaultRandom = PlatformRandomSource.create()

        // Java serialization writes Serialized in place of the companion itself.
        private fun writeReplace(): Any = Serialized

        public override fun nextBits(bitCount: Int): Int = defaultRandom.nextBits(bitCount)
        public override fun nextInt(): Int = defaultRandom.nextInt()
        public override fun nextInt(until: Int): Int = defaultRandom.nextInt(until)

        public override fun nextInt(from: Int, until: Int): Int = defaultRandom.nextInt(from, until)


        public override fun nextLong(): Long = defaultRandom.nextLong()

        public override fun nextLong(from: Long, until: Long): Long = defaultRandom.nextLong(from, until)

        public override fun nextBoolean(): Boolean = defaultRandom.nextBoolean()


        public override fun nextFloat(): Float = defaultRandom.nextFloat()

        // Serialized form of the default instance; resolves back to it on deserialization.
        public object Serialized : Serializable {
            private fun readResolve(): Any = Random2.Default
        }
    }
}
