/*
 * Declares the billing backend's operations and the observable state they feed: loading, the
 * current subscription and in-app lists, and one single-delivery fail event for each operation
 * that can fail. Each fail event carries a string and an optional PurchaseErrorCode. The calls
 * return nothing, so callers learn the outcome only by observing these fields. The companion keeps
 * one process-wide client. It is created on the first getInstance with that URL, and a later call
 * with a different URL re-points it.
 */
package ru.fenromex.analytics.purchases.network.server

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import ru.fenromex.analytics.purchases.data.InAppStatus
import ru.fenromex.analytics.purchases.data.PurchaseType
import ru.fenromex.analytics.purchases.data.SubscriptionStatus
import app.ray.billing.play.sources.network.backend.models.PurchaseErrorCode
import app.ray.billing.play.sources.network.backend.models.Store
import ru.fenromex.analytics.purchases.ui.SingleLiveEvent

/** The billing backend's calls; each runs synchronously on a worker thread. */
interface ServerFunctions {
    val loading: LiveData<Boolean>
    val subscriptions: MutableLiveData<List<SubscriptionStatus>>
    val inApps: MutableLiveData<List<InAppStatus>>
    val getPurchasesFailEvent: SingleLiveEvent<Pair<String, PurchaseErrorCode?>>
    val purchaseRegistrationFailEvent: SingleLiveEvent<Pair<String, PurchaseErrorCode?>>
    val transferPurchaseFailEvent: SingleLiveEvent<Pair<String, PurchaseErrorCode?>>
    /**
     * Each fail event is a SingleLiveEvent, so a failure reaches an observer once and is not
     * replayed after a configuration change.
     */
    val cancelSubscriptionFailEvent: SingleLiveEvent<Pair<String, PurchaseErrorCode?>>

    fun setBaseUrl(url: String)
    fun registerInstanceId(instanceId: String)
    fun unregisterInstanceId(instanceId: String)
    fun registerPurchase(
        sku: String, purchaseToken: String, purchaseType: PurchaseType, price: Float?, currency: String?,
        userId: String, deviceId: String, appVersion: Long, sessionId: Long, eventFrom: String,
        appsflyerId: String?, advertisingId: String?, applicationId: String, store: Store
    )
    fun transferPurchase(sku: String, purchaseToken: String, purchaseType: PurchaseType, userId: String)
    fun updatePurchasesStatus(userId: String)
    fun cancelSubscription(purchaseToken: String, userId: String)

    companion object {
        // Both fields are written only inside synchronized(this); @Volatile also makes their
        // latest values visible to other threads.
        @Volatile
        private var instance: ServerFunctions? = null

        @Volatile
        private var givenUrl: String? = null

        /**
         * One client for the process; a URL other than the one given last is handed to it (the
         * same one again keeps what setBaseUrl has set since).
         */
        fun getInstance(backendUrl: String): ServerFunctions = synchronized(this) {
            // Example: getInstance("a") creates the client and records "a". If setBaseUrl("b") is
            // then called directly, a later getInstance("a") matches the recorded URL and leaves
            // "b" in place, while getInstance("c") calls setBaseUrl("c").
            val client = instance?.also { if (backendUrl != givenUrl) it.setBaseUrl(backendUrl) }
                ?: ServerFunctionsImpl(backendUrl).also { instance = it }
            // This is recorded on both branches, so the next call compares its URL with this
            // call's URL rather than with the first one.
            givenUrl = backendUrl
            client
        }
    }
}
