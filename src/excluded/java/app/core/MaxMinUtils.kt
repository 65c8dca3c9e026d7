/*
 * Static maxOf and minOf over one required Float and any number of further Floats, each scanning
 * the extras once from left to right.
 */
package app.core

open class MaxMinUtils : BaseMathUtils() {
    companion object {
        @JvmStatic
        fun maxOf(f: Float, vararg other: Float): Float {
            var max = f
            for (v in other.indices) {
                val elem: Float = other.get(v)
                // With no extras f is returned as is; kotlin.math.max yields NaN if either
                // argument is NaN, so one NaN makes the result NaN.
                max = kotlin.math.max(max, elem)
            }
            return max
        }

        @JvmStatic
        fun minOf(f: Float, vararg other: Float): Float {
            var min = f
            for (v in other.indices) {
                val elem: Float = other.get(v)
                min = kotlin.math.min(min, elem)
            }
            return min
        }
    }
}
