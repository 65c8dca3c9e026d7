package app.core

/**
 * The rows of the clip stats details.
 */
data class DetailsInfo(
    val rows: List<DetailsRowInfo>
)
