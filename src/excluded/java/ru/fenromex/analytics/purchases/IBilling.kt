package ru.fenromex.analytics.purchases

import android.app.Activity
import androidx.lifecycle.LiveData
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import common.ErrorPair
import ru.fenromex.analytics.purchases.data.InAppStatus
import ru.fenromex.analytics.purchases.data.ProductStatus
import ru.fenromex.analytics.purchases.data.PurchaseDescription
import ru.fenromex.analytics.purchases.data.PurchaseType
import ru.fenromex.analytics.purchases.data.SubscriptionStatus
import ru.fenromex.analytics.purchases.network.backend.models.PurchaseErrorCode
import ru.fenromex.analytics.purchases.network.backend.models.Store
import ru.fenromex.analytics.purchases.ui.SingleLiveEvent

interface IBilling {

    var advertisingId: String

    val onDevicePurchases: List<Purchase>

    /**
     * All four failure events carry an ErrorPair of a String and a PurchaseErrorCode, and that
     * payload may itself be null.
     */
    val getPurchasesFailEvent: SingleLiveEvent<ErrorPair<String, PurchaseErrorCode>?>

    val cancelSubscriptionFailEvent: SingleLiveEvent<ErrorPair<String, PurchaseErrorCode>?>

    val transferPurchaseFailEvent: SingleLiveEvent<ErrorPair<String, PurchaseErrorCode>?>

    val purchaseRegistrationFailEvent: SingleLiveEvent<ErrorPair<String, PurchaseErrorCode>?>

    fun syncPurchases()

    fun setBaseUrl(url: String)

    fun changeUser(id: String?)

    /**
     * These lists are nullable, so callers must handle null as well as empty.
     */
    fun inApps(): List<InAppStatus>?

    fun subscriptions(): List<SubscriptionStatus>?

    fun getProducts() : Map<String?, List<PurchaseDescription>?>?

    fun isSubscription(sku: String?): Boolean

    fun getPurchaseType(sku: String): PurchaseType

    fun getProductsStatus(): Map<String, ProductStatus>

    var canSyncPurchases: Boolean

    fun getDetails(sku: String): SkuDetails

    val loading: LiveData<Boolean?>

    val backendUrl: String

    val deviceId: String

    fun getUserId(): String?

    val appVersion: Long

    val appsflyerId: String

    fun registerPurchase(
        receipt: String,
        purchaseId: String,
        eventType: PurchaseType,
        eventSection: String,
        store: Store
    )

    /**
     * purchaseType may be null here, while getPurchaseType always returns a non-null type.
     */
    fun isEntitlementActive(sku: String, purchaseType: PurchaseType?): Boolean


    fun launchBillingFlow(activity: Activity?, params: BillingFlowParams?): Int

    fun cancelSubscription(sku: String)
}
