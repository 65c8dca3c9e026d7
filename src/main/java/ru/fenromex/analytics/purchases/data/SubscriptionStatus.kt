package ru.fenromex.analytics.purchases.data

import androidx.room.Entity
import androidx.room.PrimaryKey

import app.ray.billing.play.sources.network.backend.models.Store

/**
 * Status of a subscription, as the billing backend reports it.
 */
@Entity(tableName = "Subscriptions")
data class SubscriptionStatus(
    @PrimaryKey(autoGenerate = true) override var primaryKey: Int = 0,
    override var statusJson: String? = null,
    override var alreadyOwned: Boolean = false,
    override var isLocalPurchase: Boolean = false,
    override var store: Store? = null,
    override var sku: String? = null,
    override var purchaseToken: String? = null,
    override var isEntitlementActive: Boolean = false,
    var willRenew: Boolean = false,
    var activeUntilMillisec: Long = 0,
    var isFreeTrial: Boolean = false,
    var isGracePeriod: Boolean = false,
    var isAccountHold: Boolean = false,
    var isPaused: Boolean = false,
    var autoResumeTimeMillis: Long = 0
) : PurchaseStatus {
    companion object {
        /** Registered by this device but not yet known to the server: owned, not yet active. */
        fun alreadyOwned(sku: String, purchaseToken: String, store: Store?): SubscriptionStatus =
            SubscriptionStatus(sku = sku, purchaseToken = purchaseToken, store = store, alreadyOwned = true)
    }
}
