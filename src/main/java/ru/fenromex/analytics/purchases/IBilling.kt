/*
 * Declares a billing interface covering on-device purchase state, a product catalogue keyed by
 * string, purchase syncing and registration against a backend URL, and identifiers for the user,
 * device and app. Failures are published as one-shot SingleLiveEvent values carrying a message and
 * an optional error code, and loading exposes progress as LiveData.
 */
package ru.fenromex.analytics.purchases

import android.app.Activity
import androidx.lifecycle.LiveData
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import ru.fenromex.analytics.purchases.data.InAppStatus
import ru.fenromex.analytics.purchases.data.ProductStatus
import ru.fenromex.analytics.purchases.data.PurchaseDescription
import ru.fenromex.analytics.purchases.data.PurchaseType
import ru.fenromex.analytics.purchases.data.SubscriptionStatus
import app.ray.billing.play.sources.network.backend.models.PurchaseErrorCode
import app.ray.billing.play.sources.network.backend.models.Store
import ru.fenromex.analytics.purchases.ui.SingleLiveEvent

interface IBilling {

    var advertisingId: String?

    fun getOnDevicePurchases(): List<Purchase>?

    /**
     * All four failure events carry a Pair of a String and a PurchaseErrorCode, which may be null.
     */
    val getPurchasesFailEvent: SingleLiveEvent<Pair<String, PurchaseErrorCode?>>

    val cancelSubscriptionFailEvent: SingleLiveEvent<Pair<String, PurchaseErrorCode?>>

    val transferPurchaseFailEvent: SingleLiveEvent<Pair<String, PurchaseErrorCode?>>

    val purchaseRegistrationFailEvent: SingleLiveEvent<Pair<String, PurchaseErrorCode?>>

    fun syncPurchases()

    fun setBaseUrl(url: String)

    fun changeUser(newUserId: String)

    /**
     * The list results are nullable, so callers have to treat null separately from an empty list.
     */
    fun inApps(): List<InAppStatus>?

    fun subscriptions(): List<SubscriptionStatus>?

    val products: Map<String, List<PurchaseDescription>>

    fun isSubscription(sku: String): Boolean

    fun getPurchaseType(sku: String): PurchaseType

    fun getProductsStatus(): Map<String, ProductStatus>

    var canSyncPurchases: Boolean

    fun getDetails(sku: String): SkuDetails?

    val loading: LiveData<Boolean>

    val backendUrl: String

    val deviceId: String

    var userId: String

    val appVersion: Long

    val appsflyerId: String?

    fun registerPurchase(
        receipt: String,
        purchaseId: String,
        eventType: PurchaseType,
        eventSection: String,
        store: Store
    )

    /**
     * Callers pass the purchase type along with the sku; getPurchaseType and isSubscription give
     * that type from the sku alone.
     */
    fun isEntitlementActive(sku: String, purchaseType: PurchaseType): Boolean


    /**
     * Returns a plain Int rather than the BillingResult object.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): Int

    fun cancelSubscription(sku: String)
}
