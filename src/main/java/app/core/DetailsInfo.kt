package app.core

/**
 * Rows are untyped and may be null, so readers must check each element.
 */
data class DetailsInfo(
    val rows: List<Any?>
)
