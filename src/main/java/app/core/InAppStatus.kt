/*
 * Holds the purchase state of one in-app product as a ProductItem, with a price and currency.
 * Every field has a default, so InAppStatus() is an unowned, inactive item with zero price.
 */
package app.core

import app.ray.billing.play.sources.network.backend.models.Store

data class InAppStatus(
    val primaryKey: Int = 0,
    val statusJson: String? = null,
    override val alreadyOwned: Boolean = false,
    override var isLocalPurchase: Boolean = false,
    override val store: Store? = null,
    override val productId: String? = null,
    override var purchaseToken: String? = null,
    override val isEntitlementActive: Boolean = false,
    val price: Long = 0L,
    val currency: String = ""
) : ProductItem {
    companion object
}
