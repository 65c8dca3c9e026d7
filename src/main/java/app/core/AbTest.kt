package app.core

/**
 * Binds a named test and its variations to one region flavor.
 */
data class AbTest(
    val flavor: Region,
    val name: String,
    val startVersionCode: Int,
    val variations: List<Variation>
) {
    companion object {
        /**
         * Poland's paywall prices: variation B is offered the promo prices (PriceIdResolver).
         */
        val PriceTest = AbTest(Region.PolandRegion, "price_test", 0, listOf(Variation.A, Variation.B))
    }
}
