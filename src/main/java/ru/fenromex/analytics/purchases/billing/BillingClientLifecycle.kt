/*
 * Holds one Play Billing client for the process and publishes what it learns through LiveData.
 * onCreate of the observed lifecycle builds the client and connects it. Once setup succeeds, the
 * details for both SKU lists are merged into one map, and the subscription and in-app purchases
 * are fetched together into purchases. Results from the billing flow are merged into that same
 * list, and each change is posted to purchaseUpdateEvent. Instances come only from getInstance,
 * since the constructor is private.
 */
package ru.fenromex.analytics.purchases.billing

import android.app.Activity
import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import ru.fenromex.analytics.purchases.ui.SingleLiveEvent

/**
 * Play Billing for the older billing, connected while the process lives: the SKUs' details, the
 * purchases on the device (split into subscriptions and in-apps by BillingImpl) and the purchase
 * flow.
 */
class BillingClientLifecycle private constructor(
    private val app: Application,
    private val subscriptionSkus: List<String>,
    private val inAppSkus: List<String>
) : DefaultLifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener {

    /** Every purchase list the device reports, the whole list each time. */
    val purchaseUpdateEvent = SingleLiveEvent<List<Purchase>>()
    val subscriptionPurchases = MutableLiveData<List<Purchase>>()
    val inAppPurchases = MutableLiveData<List<Purchase>>()
    /**
     * Details for both SKU types in one map keyed by sku. Each query adds its entries, and a
     * repeated sku takes the newer details.
     */
    val skusWithSkuDetails = MutableLiveData<Map<String, SkuDetails>>()

    /**
     * Replaced from billing callbacks and read from other threads, hence volatile; only this class
     * assigns it.
     */
    @Volatile
    var purchases: List<Purchase> = emptyList()
        private set

    private var billingClient: BillingClient? = null

    override fun onCreate(owner: LifecycleOwner) {
        val client = BillingClient.newBuilder(app).setListener(this).enablePendingPurchases().build()
        billingClient = client
        // The outcome arrives in onBillingSetupFinished or onBillingServiceDisconnected.
        if (!client.isReady) client.startConnection(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        billingClient?.takeIf { it.isReady }?.endConnection()
    }

    override fun onBillingSetupFinished(result: BillingResult) {
        // On any code other than OK nothing is queried, and onBillingServiceDisconnected does
        // nothing, so the LiveData keep their old values.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) return
        querySkuDetails(BillingClient.SkuType.SUBS, subscriptionSkus)
        querySkuDetails(BillingClient.SkuType.INAPP, inAppSkus)
        queryPurchases()
    }

    override fun onBillingServiceDisconnected() {}

    private fun querySkuDetails(type: String, skus: List<String>) {
        // An empty SKU list skips the request, so a type with no products adds nothing to the map.
        if (skus.isEmpty()) return
        val params = SkuDetailsParams.newBuilder().setType(type).setSkusList(skus).build()
        billingClient?.querySkuDetailsAsync(params) { result, details ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK && details != null) {
                synchronized(skusWithSkuDetails) {
                    skusWithSkuDetails.postValue((skusWithSkuDetails.value ?: emptyMap()) + details.associateBy { it.sku })
                }
            }
        }
    }

    private fun queryPurchases() {
        val client = billingClient ?: return
        // The in-app query starts inside the subscription callback so both results are at hand
        // together. purchases is replaced only when both queries are OK; for example, 1
        // subscription and 2 in-apps give a list of 3.
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()) { r1, subs ->
            client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()) { r2, inApps ->
                if (r1.responseCode == BillingClient.BillingResponseCode.OK && r2.responseCode == BillingClient.BillingResponseCode.OK) {
                    purchases = subs + inApps
                    purchaseUpdateEvent.postValue(purchases)
                }
            }
        }
    }

    override fun onPurchasesUpdated(result: BillingResult, updated: MutableList<Purchase>?) {
        if (result.responseCode == BillingClient.BillingResponseCode.OK && updated != null) {
            // Merges by purchase token. distinctBy keeps the first occurrence, so a token already
            // held keeps its stored Purchase and only new tokens are added. For example, held
            // [A(t1)] plus updated [A2(t1), B(t2)] gives [A(t1), B(t2)].
            purchases = (purchases + updated).distinctBy { it.purchaseToken }
            purchaseUpdateEvent.postValue(purchases)
        }
    }

    /** The response code of the launch. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): Int =
        billingClient?.launchBillingFlow(activity, params)?.responseCode
            ?: BillingClient.BillingResponseCode.SERVICE_DISCONNECTED

    fun acknowledgePurchase(purchaseToken: String) {
        // Skips only when the held purchase with this token is already acknowledged; an unknown
        // token is still sent. The callback ignores the result.
        if (purchases.any { it.purchaseToken == purchaseToken && it.isAcknowledged }) return
        val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build()
        billingClient?.acknowledgePurchase(params) { }
    }

    companion object {
        @Volatile
        private var instance: BillingClientLifecycle? = null

        fun getInstance(app: Application, subscriptionSkus: List<String>, inAppSkus: List<String>): BillingClientLifecycle =
            instance?.takeIf { it.app === app } ?: synchronized(this) {
                BillingClientLifecycle(app, subscriptionSkus, inAppSkus).also { instance = it }
            }
    }
}
