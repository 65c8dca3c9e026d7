package app.core

import app.ray.billing.play.sources.network.backend.models.Store

/**
 * A purchase the backend reports, as stored in the billing database. isLocalPurchase and
 * purchaseToken follow Play's current purchases (ProductsRepository).
 */
interface ProductItem {
    val alreadyOwned: Boolean
    var isLocalPurchase: Boolean
    val store: Store?
    val productId: String?
    var purchaseToken: String?
    val isEntitlementActive: Boolean

    /** The product's name where one is shown (developer settings): its id. */
    fun getTitle(): String? = productId
}

/**
 * Every field has a default, so SubscriptionStatus() is a status with nothing owned and no store.
 */
data class SubscriptionStatus(
    val primaryKey: Int = 0,
    val statusJson: String? = null,
    override val alreadyOwned: Boolean = false,
    override var isLocalPurchase: Boolean = false,
    override val store: Store? = null,
    override val productId: String? = null,
    override var purchaseToken: String? = null,
    override val isEntitlementActive: Boolean = false,
    val price: Long = 0L,
    val currency: String = "",
    val basePlanId: String? = null,
    val offerId: String? = null,
    val willRenew: Boolean = false,
    val activeUntilMillisec: Long = 0L,
    val isFreeTrial: Boolean = false,
    val isGracePeriod: Boolean = false,
    val isAccountHold: Boolean = false,
    val isPaused: Boolean = false,
    val autoResumeTimeMillis: Long = 0L,
) : ProductItem

typealias ProductEntity = SubscriptionStatus
typealias Subscription = SubscriptionStatus
typealias InAppPurchaseStatus = InAppStatus
typealias InApp = InAppStatus
