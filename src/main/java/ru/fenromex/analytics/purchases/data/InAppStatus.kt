/*
 * Room entity stored in the InApps table, holding one in-app purchase status; it implements
 * PurchaseStatus, so the repository's flag and merge logic handles it alongside subscription
 * statuses. A primary key of 0 lets Room assign one on insert.
 */
package ru.fenromex.analytics.purchases.data

import androidx.room.Entity
import androidx.room.PrimaryKey

import app.ray.billing.play.sources.network.backend.models.Store

/**
 * Status of an in-app purchase.
 */
@Entity(tableName = "InApps")
data class InAppStatus(
    @PrimaryKey(autoGenerate = true) override var primaryKey: Int = 0,
    override var statusJson: String? = null,
    override var alreadyOwned: Boolean = false,
    override var isLocalPurchase: Boolean = false,
    override var store: Store? = null,
    override var sku: String? = null,
    override var purchaseToken: String? = null,
    override var isEntitlementActive: Boolean = false
) : PurchaseStatus {
    companion object
    {
        // Builds a status marked as already owned, with entitlement inactive and the local flag
        // left false; only once that flag is set does the merge keep it while the server list
        // lacks its sku.
        fun alreadyOwned(sku: String, purchaseToken: String, store: Store?) :InAppStatus
        {
            val status = InAppStatus()
            status.sku = sku
            status.purchaseToken = purchaseToken
            status.store = store
            status.isEntitlementActive = false
            status.alreadyOwned = true

            return status
        }
    }
}
