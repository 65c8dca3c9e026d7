/*
 * Keeps a fixed table of purchasable products, each tied to a store SKU, a subscription length, a
 * product type, the regions it is sold in and a purchase type. The companion filters that table by
 * the region held in FlavorSelector, so SKU lookups only see products offered for the current
 * flavor. A chosen entry then turns itself into BillingProductParams: its subscription length
 * picks in-app or subscription, and its Promotion values fill the plan and offer ids. The table
 * never changes after the class loads, so adding a product means adding a line to it.
 */
package app.core

import app.core.Region.*

// region RU
// ЕСЛИ НАДО добавлять новые продукты - добавлять их сюда в Products.
// product.purchaseDuration = какой срок подписки
// endregion

// region EN
// IF YOU WANT TO ADD NEW PRODUCTS - ADD THEM HERE IN THE PRODUCTS.
// product.purchaseDuration = what subscription period
// endregion

class ProductCatalog(val sku: String, val purchaseDuration: SubscriptionType, val product: ProductType,
                     val flavors: List<Region>, val type: PurchaseType) {

    // Holds the catalog as static state shared by every caller; none of these functions change it.
    companion object {

        /**
         * Declaration order is kept by getPublicProducts and decides which entry findBySku returns
         * if two share a SKU. UsaRegion entries carry a state, and Promotion takes an offer value
         * plus a nullable trial value, which toBillingProductParams maps to plan and offer ids.
         */
        private val PRODUCTS = listOf(
            ProductCatalog("full_version", SubscriptionType.Lifetime, ProductType.Premium, listOf(RussiaRegion, PolandRegion, UkRegion, UkMotoRegion, UkCdRegion, UkAdiRegion), PurchaseType.Standard),
            ProductCatalog("full_version.weekly", SubscriptionType.WeekSubscription, ProductType.Premium,
                listOf(PolandRegion, UkRegion, UkMotoRegion, UkCdRegion, UkAdiRegion), PurchaseType.Promotion("p1w", null)),
            ProductCatalog("full_version.weekly.trial_3d", SubscriptionType.WeekTrial3DSubscription, ProductType.Premium, listOf(UkRegion, PolandRegion), PurchaseType.Promotion("default", "freetrial")),
            ProductCatalog("full_version.monthly", SubscriptionType.MonthSubscription, ProductType.Premium, listOf(PolandRegion, UkRegion, UkMotoRegion, UkCdRegion, UkAdiRegion), PurchaseType.Promotion("p1m", null)),
            ProductCatalog("full_version.monthly.trial_3d", SubscriptionType.MonthTrial3DSubscription, ProductType.Premium, listOf(PolandRegion, UkRegion, UkMotoRegion, UkCdRegion, UkAdiRegion), PurchaseType.Promotion("p1m", "freetrial")),
            ProductCatalog("full_version.price_v1", SubscriptionType.Lifetime, ProductType.Premium, listOf(UsaRegion(UsaState.Texas)), PurchaseType.Standard),
            ProductCatalog("full_version.weekly.price_v1", SubscriptionType.WeekSubscription, ProductType.Premium, listOf(UsaRegion(UsaState.Texas)), PurchaseType.Promotion("default", null)),
            ProductCatalog("full_version.monthly.price_v1", SubscriptionType.MonthSubscription, ProductType.Premium, listOf(UsaRegion(UsaState.Texas)), PurchaseType.Promotion("default", null)),
            ProductCatalog("full_version.monthly.trial_3d.price_v1", SubscriptionType.MonthTrial3DSubscription, ProductType.Premium, listOf(UsaRegion(UsaState.Texas)), PurchaseType.Promotion("default", "freetrial")),
            ProductCatalog("full_version.price_v2", SubscriptionType.Lifetime, ProductType.Premium, listOf(PolandRegion, UkRegion, UsaRegion(UsaState.Texas)), PurchaseType.Standard),
            ProductCatalog("full_version.weekly.price_v2", SubscriptionType.WeekSubscription, ProductType.Premium, listOf(PolandRegion, UkRegion, UsaRegion(UsaState.Texas)), PurchaseType.Promotion("default", null)),
            ProductCatalog("full_version.weekly.trial_3d.price_v2", SubscriptionType.WeekTrial3DSubscription, ProductType.Premium, listOf(UkRegion, PolandRegion), PurchaseType.Promotion("default", "freetrial")),
            ProductCatalog("full_version.monthly.price_v2", SubscriptionType.MonthSubscription, ProductType.Premium, listOf(PolandRegion, UkRegion, UsaRegion(UsaState.Texas)), PurchaseType.Promotion("default", null)),
            ProductCatalog("full_version.monthly.trial_3d.price_v2", SubscriptionType.MonthTrial3DSubscription, ProductType.Premium, listOf(PolandRegion, UkRegion, UsaRegion(UsaState.Texas)), PurchaseType.Promotion("default", "freetrial")),
            ProductCatalog("full_version.price_v2.no_sale", SubscriptionType.Lifetime, ProductType.Premium, listOf(PolandRegion), PurchaseType.Standard),
            ProductCatalog("full_version.weekly.price_v2.no_sale", SubscriptionType.WeekSubscription, ProductType.Premium, listOf(PolandRegion), PurchaseType.Promotion("default", null)),
            ProductCatalog("full_version.monthly.price_v2.no_sale", SubscriptionType.MonthSubscription, ProductType.Premium, listOf(PolandRegion), PurchaseType.Promotion("default", null)),
            ProductCatalog("full_version.monthly.t3d.pricev2.no_sale", SubscriptionType.MonthTrial3DSubscription, ProductType.Premium, listOf(PolandRegion), PurchaseType.Promotion("default", "freetrial")),
            ProductCatalog("full_version.price_v3", SubscriptionType.Lifetime, ProductType.Premium, listOf(UkRegion, PolandRegion), PurchaseType.Standard),
            ProductCatalog("full_version.weekly.price_v3", SubscriptionType.WeekSubscription, ProductType.Premium, listOf(UkRegion, PolandRegion), PurchaseType.Promotion("default", null)),
            ProductCatalog("full_version.monthly.price_v3", SubscriptionType.MonthSubscription, ProductType.Premium, listOf(UkRegion, PolandRegion), PurchaseType.Promotion("default", null)),
            ProductCatalog("full_version.monthly.trial_3d.price_v3", SubscriptionType.MonthTrial3DSubscription, ProductType.Premium, listOf(UkRegion, PolandRegion), PurchaseType.Promotion("default", "freetrial")),
            ProductCatalog("full_version.price_v4", SubscriptionType.Lifetime, ProductType.Premium, listOf(UkRegion, PolandRegion), PurchaseType.Standard),
            ProductCatalog("full_version.weekly.price_v4", SubscriptionType.WeekSubscription, ProductType.Premium, listOf(UkRegion, PolandRegion), PurchaseType.Promotion("default", null)),
            ProductCatalog("full_version.monthly.price_v4", SubscriptionType.MonthSubscription, ProductType.Premium, listOf(UkRegion, PolandRegion), PurchaseType.Promotion("default", null)),
            ProductCatalog("full_version.monthly.trial_3d.price_v4", SubscriptionType.MonthTrial3DSubscription, ProductType.Premium, listOf(UkRegion, PolandRegion), PurchaseType.Promotion("default", "freetrial")),
            ProductCatalog("full_version.price_v5", SubscriptionType.Lifetime, ProductType.Premium, listOf(UkRegion), PurchaseType.Standard),
            ProductCatalog("full_version.weekly.price_v5", SubscriptionType.WeekSubscription, ProductType.Premium, listOf(UkRegion), PurchaseType.Promotion("default", null)),
            ProductCatalog("full_version.monthly.price_v5", SubscriptionType.MonthSubscription, ProductType.Premium, listOf(UkRegion), PurchaseType.Promotion("default", null)),
            ProductCatalog("full_version.monthly.trial_3d.price_v5", SubscriptionType.MonthTrial3DSubscription, ProductType.Premium, listOf(UkRegion), PurchaseType.Promotion("default", "freetrial")),
            ProductCatalog("full_version.price_v6", SubscriptionType.Lifetime, ProductType.Premium, listOf(UkRegion), PurchaseType.Standard),
            ProductCatalog("full_version.weekly.price_v6", SubscriptionType.WeekSubscription, ProductType.Premium, listOf(UkRegion), PurchaseType.Promotion("default", null)),
            ProductCatalog("full_version.monthly.price_v6", SubscriptionType.MonthSubscription, ProductType.Premium, listOf(UkRegion), PurchaseType.Promotion("default", null)),
            ProductCatalog("full_version.monthly.trial_3d.price_v6", SubscriptionType.MonthTrial3DSubscription, ProductType.Premium, listOf(UkRegion), PurchaseType.Promotion("default", "freetrial")),

            ProductCatalog("all_tickets", SubscriptionType.Lifetime, ProductType.Premium, listOf(RussiaRegion), PurchaseType.Standard),
            ProductCatalog("full_version_1st_day", SubscriptionType.Lifetime, ProductType.Premium, listOf(RussiaRegion), PurchaseType.Standard),
            ProductCatalog("gibdd_simulation", SubscriptionType.Lifetime, ProductType.Premium, listOf(RussiaRegion), PurchaseType.Standard),
            ProductCatalog("show_errors", SubscriptionType.Lifetime, ProductType.Premium, listOf(RussiaRegion), PurchaseType.Standard)
        )

        /**
         * Returns the same list instance on every call, unfiltered by region, so callers see
         * entries for all flavors.
         */
        fun getAllProducts(): List<ProductCatalog> {
            return PRODUCTS
        }

        /**
         * Searches only the products visible to the current flavor, so a SKU that is in the table
         * but belongs to another region is not found, and first then throws NoSuchElementException
         * rather than returning null. For example, with the flavor set to RussiaRegion,
         * findBySku("full_version.price_v1") throws because that entry lists only a Texas
         * UsaRegion.
         */
        fun findBySku(sku: String): ProductCatalog {
            return getPublicProducts().first { it.sku == sku }
        }

        /**
         * Keeps the products whose region list matches the current flavor, in table order; with
         * the flavor set to RussiaRegion this yields five entries, full_version plus the four
         * Russia-only products.
         */
        fun getPublicProducts(): List<ProductCatalog> {
            return getAllProducts().toList().filter {
                // Read again for each product inside the lambda, so a flavor change between calls
                // is seen on the next call.
                val isUsa = FlavorSelector.isUsaFlavor()
                // A USA flavor matches on the region type alone and ignores the state inside
                // UsaRegion, giving the four price_v1 entries and the four price_v2 entries that
                // list UsaRegion, eight in all. Any other flavor needs an element equal to
                // FlavorSelector.flavor in the list.
                if (isUsa) it.flavors.any { f -> f is UsaRegion } else it.flavors.contains(FlavorSelector.flavor)
            }
        }
    }

    // Builds the parameters the billing layer uses to query or buy this product; productId and
    // billingPeriod are both set to the SKU.
    fun toBillingProductParams(): BillingProductParams {
        // The when has no else branch, so a new SubscriptionType value stops compilation until it
        // is mapped here; Lifetime is the only in-app kind and every other length is a
        // subscription.
        val kind = when (purchaseDuration) {
            SubscriptionType.Lifetime -> ProductKind.InApp
            SubscriptionType.MonthSubscription -> ProductKind.Subscription
            SubscriptionType.MonthTrial3DSubscription -> ProductKind.Subscription
            SubscriptionType.WeekSubscription -> ProductKind.Subscription
            SubscriptionType.YearSubscription -> ProductKind.Subscription
            SubscriptionType.WeekTrial3DSubscription -> ProductKind.Subscription
        }
        // Both ids are null for PurchaseType.Standard because the safe cast fails; for
        // Promotion("p1m", "freetrial") the local offerId is "p1m" and basePlanId is "freetrial".
        val offerId = (type as? PurchaseType.Promotion)?.offer
        val basePlanId = (type as? PurchaseType.Promotion)?.trial
        // The locals cross over here: the Promotion's offer value goes out as basePlanId and its
        // trial value as offerId, so the example above yields basePlanId "p1m" and offerId
        // "freetrial", and a null trial yields a null offerId.
        return BillingProductParams(
            productId = sku,
            basePlanId = offerId,
            offerId = basePlanId,
            billingPeriod = sku,
            kind = kind
        )
    }
}
