package ru.fenromex.analytics.purchases.data

import app.ray.billing.play.sources.network.backend.models.Store

/**
 * Represents the current purchase status for a purchase satisfying the query.
 */
interface PurchaseStatus {
    var primaryKey: Int
    var sku: String?
    var statusJson: String?
    var purchaseToken: String?
    /**
     * When checkAlreadyOwned is set, ProductStatus.isEntitlementActive ignores a purchase with
     * this flag, even if its entitlement is active.
     */
    var alreadyOwned: Boolean
    var store: Store?
    /**
     * Returns true if the required entitlement (item deliver or
     * subscription availability) is available.
     */
    var isEntitlementActive: Boolean

    /** Returns whether the purchase is a local one. */
    var isLocalPurchase: Boolean
}
