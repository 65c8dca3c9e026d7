package app.core

/**
 * A size dimension: either a positive pixel value or undefined.
 */
sealed class Dimension {
    /** Undefined size */
    object Undefined : Dimension() {
        override fun toString() = "Dimension.Undefined"
    }

    /** Unambiguous size in pixels */
    class Px(val px: Int) : Dimension() {
        init {
            // Zero or negative pixel values throw IllegalArgumentException.
            require(px > 0) { "px must be > 0." }
        }

        /**
         * Two Px values are equal when their pixel counts match.
         */
        override fun equals(other: Any?): Boolean = this === other || (other is Px && px == other.px)

        override fun hashCode(): Int = px

        override fun toString(): String = "$px"
    }
}
