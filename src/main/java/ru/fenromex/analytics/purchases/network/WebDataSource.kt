/*
 * Moves the billing backend's calls onto the network executor and forwards ServerFunctions'
 * LiveData. Each method returns at once, and its outcome shows up later in loading, the status
 * lists or a fail event. Callers must observe those properties rather than expect a return value.
 */
package ru.fenromex.analytics.purchases.network

import ru.fenromex.analytics.purchases.AppExecutors
import ru.fenromex.analytics.purchases.data.PurchaseType
import app.ray.billing.play.sources.network.backend.models.Store
import ru.fenromex.analytics.purchases.network.server.ServerFunctions

/** The billing backend's calls, run on the network executor; results come through the LiveData. */
class WebDataSource private constructor(
    private val executors: AppExecutors,
    private val server: ServerFunctions
) {
    /**
     * These getters forward to server on every read, so observers attach to ServerFunctions' own
     * LiveData.
     */
    val loading get() = server.loading
    val subscriptions get() = server.subscriptions
    val inApps get() = server.inApps
    val getPurchasesFailEvent get() = server.getPurchasesFailEvent
    val purchaseRegistrationFailEvent get() = server.purchaseRegistrationFailEvent
    val transferPurchaseFailEvent get() = server.transferPurchaseFailEvent
    val cancelSubscriptionFailEvent get() = server.cancelSubscriptionFailEvent

    /**
     * All fourteen arguments are passed through unchanged and in the same order; price, currency,
     * appsflyerId and advertisingId may be null.
     */
    fun registerPurchase(
        sku: String, purchaseToken: String, purchaseType: PurchaseType, price: Float?, currency: String?,
        userId: String, deviceId: String, appVersion: Long, sessionId: Long, eventFrom: String,
        appsflyerId: String?, advertisingId: String?, applicationId: String, store: Store
    ) = executors.networkIO.execute {
        server.registerPurchase(sku, purchaseToken, purchaseType, price, currency, userId, deviceId, appVersion,
            sessionId, eventFrom, appsflyerId, advertisingId, applicationId, store)
    }

    /**
     * Queued like the rest, so it returns before the request is made.
     */
    fun postTransferPurchaseSync(sku: String, purchaseToken: String, purchaseType: PurchaseType, userId: String) =
        executors.networkIO.execute { server.transferPurchase(sku, purchaseToken, purchaseType, userId) }

    fun postCancelSubscriptionSync(purchaseToken: String, userId: String) =
        executors.networkIO.execute { server.cancelSubscription(purchaseToken, userId) }

    fun updatePurchasesStatus(userId: String) =
        executors.networkIO.execute { server.updatePurchasesStatus(userId) }

    fun postRegisterInstanceId(instanceId: String) =
        executors.networkIO.execute { server.registerInstanceId(instanceId) }

    fun postUnregisterInstanceId(instanceId: String) =
        executors.networkIO.execute { server.unregisterInstanceId(instanceId) }

    companion object {
        @Volatile
        private var instance: WebDataSource? = null

        /**
         * When the held instance is reused, the executors argument is ignored. A different server
         * object gets a new instance that replaces the held one.
         */
        fun getInstance(executors: AppExecutors, server: ServerFunctions): WebDataSource =
            instance?.takeIf { it.server === server } ?: synchronized(this) {
                WebDataSource(executors, server).also { instance = it }
            }
    }
}
