/*
 * Answers the billing backend's calls in memory, with nothing sent over the network.
 * updatePurchasesStatus posts empty subscription and in-app lists, registerPurchase only records
 * the SKU in registered, and the other calls do nothing. One shared instance is created lazily
 * through getInstance and owns all the LiveData fields. This class never sets any fail event and
 * never changes loading from false, so observers see no errors and no loading.
 */
package ru.fenromex.analytics.purchases.network.server

import androidx.lifecycle.MutableLiveData
import ru.fenromex.analytics.purchases.data.InAppStatus
import ru.fenromex.analytics.purchases.data.PurchaseType
import ru.fenromex.analytics.purchases.data.SubscriptionStatus
import app.ray.billing.play.sources.network.backend.models.PurchaseErrorCode
import app.ray.billing.play.sources.network.backend.models.Store
import ru.fenromex.analytics.purchases.ui.SingleLiveEvent

/**
 * The backend answered on the device (Constants.USE_FAKE_SERVER): no purchases are known; what is
 * registered is only recorded.
 */
class FakeServerFunctions private constructor() : ServerFunctions {
    override val loading = MutableLiveData(false)
    override val subscriptions = MutableLiveData<List<SubscriptionStatus>>()
    override val inApps = MutableLiveData<List<InAppStatus>>()
    override val getPurchasesFailEvent = SingleLiveEvent<Pair<String, PurchaseErrorCode?>>()
    override val purchaseRegistrationFailEvent = SingleLiveEvent<Pair<String, PurchaseErrorCode?>>()
    override val transferPurchaseFailEvent = SingleLiveEvent<Pair<String, PurchaseErrorCode?>>()
    override val cancelSubscriptionFailEvent = SingleLiveEvent<Pair<String, PurchaseErrorCode?>>()

    /**
     * The SKUs passed to registerPurchase, in call order, with duplicates kept; writes lock the
     * list itself, so anything reading it from another thread should lock it too.
     */
    val registered = mutableListOf<String>()

    /**
     * The URL is ignored, because no request is ever made.
     */
    override fun setBaseUrl(url: String) {}
    override fun registerInstanceId(instanceId: String) {}
    override fun unregisterInstanceId(instanceId: String) {}

    override fun registerPurchase(
        sku: String, purchaseToken: String, purchaseType: PurchaseType, price: Float?, currency: String?,
        userId: String, deviceId: String, appVersion: Long, sessionId: Long, eventFrom: String,
        appsflyerId: String?, advertisingId: String?, applicationId: String, store: Store
    ) {
        // The lock is needed because the backend's calls may run on worker threads, and a bare add
        // from two threads at once could corrupt the list.
        synchronized(registered) { registered.add(sku) }
    }

    /**
     * Nothing is transferred and no fail event is posted, so a caller sees neither a success nor a
     * failure.
     */
    override fun transferPurchase(sku: String, purchaseToken: String, purchaseType: PurchaseType, userId: String) {}

    override fun updatePurchasesStatus(userId: String) {
        // postValue is used rather than setValue because this can be called off the main thread;
        // each empty list tells its observers that no purchases are known.
        subscriptions.postValue(emptyList())
        inApps.postValue(emptyList())
    }

    override fun cancelSubscription(purchaseToken: String, userId: String) {}

    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so racing callers of getInstance still get the
         * same instance.
         */
        private val instance by lazy { FakeServerFunctions() }

        /**
         * The instance is typed as ServerFunctions, so registered can only be reached by casting.
         */
        fun getInstance(): ServerFunctions = instance
    }
}
