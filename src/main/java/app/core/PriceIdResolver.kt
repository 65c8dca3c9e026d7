/*
 * Maps a subscription duration, a price type and a promo flag to a catalog product looked up by
 * SKU, with the SKU table chosen by the region in FlavorSelector.flavor. priceIdsByDuration builds
 * the full grid by calling priceId for each pair, so anything priceId does, including throwing,
 * surfaces there. Only the Poland branch reads isPromo. Unsupported combinations throw
 * IllegalStateException through error(), except in the default region, where every Sale lookup
 * returns null.
 */
package app.core

class PriceIdResolver {

    /**
     * Keyed by duration, then by price type, in input order, because buildMap keeps insertion
     * order. A repeated duration or price type overwrites the earlier entry, and empty inputs give
     * empty maps. One throwing pair fails the whole call: for example, YearSubscription with
     * Origin in any region.
     */
    fun priceIdsByDuration(
        purchaseDurations: List<SubscriptionType>,
        priceTypes: List<PriceType>,
        isPromo: Boolean
    ): Map<SubscriptionType, Map<PriceType, ProductCatalog?>> {
        return buildMap {
            for (duration in purchaseDurations) {
                put(duration, buildMap {
                    for (priceType in priceTypes) {
                        put(priceType, priceId(duration, priceType, isPromo))
                    }
                })
            }
        }
    }

    /**
     * Region is picked first, then price type, then duration. Each inner when covers all six
     * SubscriptionType values with no else, so adding a value forces every table here to be
     * updated. Example: Poland, isPromo true, Sale, MonthSubscription resolves
     * "full_version.monthly.price_v3".
     */
    fun priceId(
        duration: SubscriptionType, priceType: PriceType, isPromo: Boolean
    ) = when (FlavorSelector.flavor) {
        // For Poland the promo flag switches between two SKU tables. With isPromo false, Lifetime
        // gives "full_version.price_v2.no_sale" for Origin and "full_version.price_v2" for Sale.
        Region.PolandRegion -> if (isPromo) {
            when (priceType) {
                PriceType.Origin -> when (duration) {
                    SubscriptionType.Lifetime -> ProductCatalog.findBySku("full_version.price_v4")
                    // YearSubscription has no SKU in any region. Here and in the matching branches
                    // below, error() throws with a region-specific message.
                    SubscriptionType.YearSubscription -> error("Year subscription is not supported in PL")
                    SubscriptionType.WeekSubscription -> ProductCatalog.findBySku("full_version.weekly.price_v4")
                    SubscriptionType.MonthSubscription -> ProductCatalog.findBySku("full_version.monthly.price_v4")

                    // trial
                    SubscriptionType.MonthTrial3DSubscription -> ProductCatalog.findBySku("full_version.monthly.trial_3d.price_v4")
                    // "full_version.weekly.trial_3d.price_v2" is also returned for the weekly
                    // trial by both non-promo Poland tables and by the UK and USA Origin tables.
                    SubscriptionType.WeekTrial3DSubscription -> ProductCatalog.findBySku("full_version.weekly.trial_3d.price_v2")
                }
                PriceType.Sale -> when (duration) {
                    SubscriptionType.Lifetime -> ProductCatalog.findBySku("full_version.price_v3")
                    SubscriptionType.YearSubscription -> error("Year subscription is not supported in PL")
                    SubscriptionType.WeekSubscription -> ProductCatalog.findBySku("full_version.weekly.price_v3")
                    SubscriptionType.MonthSubscription -> ProductCatalog.findBySku("full_version.monthly.price_v3")

                    // trial
                    SubscriptionType.MonthTrial3DSubscription -> ProductCatalog.findBySku("full_version.monthly.trial_3d.price_v3")
                    // The unversioned "full_version.weekly.trial_3d" is also the weekly trial SKU
                    // in the UK and USA Sale tables.
                    SubscriptionType.WeekTrial3DSubscription -> ProductCatalog.findBySku("full_version.weekly.trial_3d")
                }
            }
        } else {
            when (priceType) {
                PriceType.Origin -> when (duration) {
                    SubscriptionType.Lifetime -> ProductCatalog.findBySku("full_version.price_v2.no_sale")
                    SubscriptionType.YearSubscription -> error("Year subscription is not supported in PL")
                    SubscriptionType.WeekSubscription -> ProductCatalog.findBySku("full_version.weekly.price_v2.no_sale")
                    SubscriptionType.MonthSubscription -> ProductCatalog.findBySku("full_version.monthly.price_v2.no_sale")

                    // trial
                    SubscriptionType.MonthTrial3DSubscription -> ProductCatalog.findBySku("full_version.monthly.t3d.pricev2.no_sale")
                    // With isPromo false, Origin and Sale give the same weekly trial SKU, so both
                    // price types resolve the same product for this duration.
                    SubscriptionType.WeekTrial3DSubscription -> ProductCatalog.findBySku("full_version.weekly.trial_3d.price_v2")
                }
                PriceType.Sale -> when (duration) {
                    SubscriptionType.Lifetime -> ProductCatalog.findBySku("full_version.price_v2")
                    SubscriptionType.YearSubscription -> error("Year subscription is not supported in PL")
                    SubscriptionType.WeekSubscription -> ProductCatalog.findBySku("full_version.weekly.price_v2")
                    SubscriptionType.MonthSubscription -> ProductCatalog.findBySku("full_version.monthly.price_v2")

                    // trial
                    SubscriptionType.MonthTrial3DSubscription -> ProductCatalog.findBySku("full_version.monthly.trial_3d.price_v2")
                    SubscriptionType.WeekTrial3DSubscription -> ProductCatalog.findBySku("full_version.weekly.trial_3d.price_v2")
                }
            }
        }
        // The UK ignores isPromo. Origin uses the price_v6 family and Sale uses price_v5, apart
        // from the weekly trial entries.
        Region.UkRegion -> when (priceType) {
            PriceType.Origin -> when (duration) {
                SubscriptionType.Lifetime -> ProductCatalog.findBySku("full_version.price_v6")
                SubscriptionType.YearSubscription -> error("Year subscription is not supported in UK")
                SubscriptionType.WeekSubscription -> ProductCatalog.findBySku("full_version.weekly.price_v6")
                SubscriptionType.MonthSubscription -> ProductCatalog.findBySku("full_version.monthly.price_v6")

                // trial
                SubscriptionType.MonthTrial3DSubscription -> ProductCatalog.findBySku("full_version.monthly.trial_3d.price_v6")
                SubscriptionType.WeekTrial3DSubscription -> ProductCatalog.findBySku("full_version.weekly.trial_3d.price_v2")
            }
            PriceType.Sale -> when (duration) {
                SubscriptionType.Lifetime -> ProductCatalog.findBySku("full_version.price_v5")
                SubscriptionType.YearSubscription -> error("Year subscription is not supported in UK")
                SubscriptionType.WeekSubscription -> ProductCatalog.findBySku("full_version.weekly.price_v5")
                SubscriptionType.MonthSubscription -> ProductCatalog.findBySku("full_version.monthly.price_v5")

                // trial
                SubscriptionType.MonthTrial3DSubscription -> ProductCatalog.findBySku("full_version.monthly.trial_3d.price_v5")
                SubscriptionType.WeekTrial3DSubscription -> ProductCatalog.findBySku("full_version.weekly.trial_3d")
            }
        }
        is Region.UsaRegion -> {
            // UsaRegion is matched with is, so any instance of that type lands here. Like the UK,
            // it ignores isPromo, using price_v2 SKUs for Origin and price_v1 for Sale, apart from
            // the Sale weekly trial.
            when (priceType) {
                PriceType.Origin -> when (duration) {
                    SubscriptionType.Lifetime -> ProductCatalog.findBySku("full_version.price_v2")
                    SubscriptionType.YearSubscription -> error("Year subscription is not supported in USA")
                    SubscriptionType.WeekSubscription -> ProductCatalog.findBySku("full_version.weekly.price_v2")
                    SubscriptionType.MonthSubscription -> ProductCatalog.findBySku("full_version.monthly.price_v2")

                    // trial
                    SubscriptionType.MonthTrial3DSubscription -> ProductCatalog.findBySku("full_version.monthly.trial_3d.price_v2")
                    SubscriptionType.WeekTrial3DSubscription -> ProductCatalog.findBySku("full_version.weekly.trial_3d.price_v2")
                }
                PriceType.Sale -> when (duration) {
                    SubscriptionType.Lifetime -> ProductCatalog.findBySku("full_version.price_v1")
                    SubscriptionType.YearSubscription -> error("Year subscription is not supported in USA")
                    SubscriptionType.WeekSubscription -> ProductCatalog.findBySku("full_version.weekly.price_v1")
                    SubscriptionType.MonthSubscription -> ProductCatalog.findBySku("full_version.monthly.price_v1")

                    // trial
                    SubscriptionType.MonthTrial3DSubscription -> ProductCatalog.findBySku("full_version.monthly.trial_3d.price_v1")
                    SubscriptionType.WeekTrial3DSubscription -> ProductCatalog.findBySku("full_version.weekly.trial_3d")
                }
            }
        }
        else -> when (priceType) {
            // Any other region falls back to unversioned SKUs. WeekTrial3DSubscription throws
            // here, so an Origin lookup for it succeeds only in the three named regions.
            PriceType.Origin -> when (duration) {
                SubscriptionType.Lifetime -> ProductCatalog.findBySku("full_version")
                SubscriptionType.YearSubscription -> error("Year subscription is not supported")
                SubscriptionType.WeekSubscription -> ProductCatalog.findBySku("full_version.weekly")
                SubscriptionType.MonthSubscription -> ProductCatalog.findBySku("full_version.monthly")

                // trial
                SubscriptionType.MonthTrial3DSubscription -> ProductCatalog.findBySku("full_version.monthly.trial_3d")
                SubscriptionType.WeekTrial3DSubscription -> error("Week trial 3D subscription is not supported")
            }
            // Sale returns null for every duration, including YearSubscription, so
            // priceIdsByDuration holds null inner values instead of throwing for this price type.
            PriceType.Sale -> null
        }
    }
}
