package app.core

/**
 * Binds a named test and its variations to one region flavor.
 */
data class AbTest(
    val flavor: Region,
    val name: String,
    val startVersionCode: Int,
    val variations: List<Variation>
)
