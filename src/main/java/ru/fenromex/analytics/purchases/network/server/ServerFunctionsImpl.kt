/*
 * Runs blocking calls to a billing backend through a Retrofit-style `BillingApi` and publishes
 * their outcomes as LiveData for observers on the main thread. Every request method raises a
 * shared atomic counter before its call and lowers it once afterwards, so `loading` stays true
 * while any request is in flight. Network errors, decoding errors and server error codes become
 * single-fire fail events that carry the sku or purchase token. A `SUCCESS` response replaces the
 * `subscriptions` and `inApps` lists with mapped backend statuses. The `api` field is rebuilt by
 * `setBaseUrl` and read by each request when it builds its call.
 */
package ru.fenromex.analytics.purchases.network.server

import androidx.annotation.WorkerThread
import androidx.lifecycle.MutableLiveData
import common.Logger
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.OkHttpClient
import retrofit2.Response
import ru.fenromex.analytics.purchases.data.InAppStatus
import ru.fenromex.analytics.purchases.data.PurchaseStatus
import ru.fenromex.analytics.purchases.data.PurchaseType
import ru.fenromex.analytics.purchases.data.SubscriptionStatus
import app.ray.billing.play.sources.network.backend.apis.BillingApi
import app.core.ApiClient
import app.ray.billing.play.sources.network.backend.models.CancelSubscriptionRequest
import app.ray.billing.play.sources.network.backend.models.DeviceOs
import app.ray.billing.play.sources.network.backend.models.GetPurchasesRequest
import app.ray.billing.play.sources.network.backend.models.InAppStatus as BackendInAppStatus
import app.ray.billing.play.sources.network.backend.models.PurchaseErrorCode
import app.ray.billing.play.sources.network.backend.models.PurchaseResponse
import app.ray.billing.play.sources.network.backend.models.RegisterPurchaseRequest
import app.ray.billing.play.sources.network.backend.models.Store
import app.ray.billing.play.sources.network.backend.models.SubscriptionStatus as BackendSubscriptionStatus
import app.ray.billing.play.sources.network.backend.models.TransferPurchaseRequest
import ru.fenromex.analytics.purchases.ui.SingleLiveEvent

/**
 * Each public request method blocks the calling thread until the backend answers or a 30-second
 * timeout fires, which is why they are marked for worker threads.
 */
internal class ServerFunctionsImpl(backendUrl: String) : ServerFunctions {
    /**
     * Counts requests in flight across all methods; `onRequestStarted` and `onRequestFinished`
     * change it atomically because several worker threads may call in at once.
     */
    private val pendingRequests = AtomicInteger()
    /**
     * Posted true on every start and false only when the counter returns to exactly 0. With two
     * overlapping calls the counter goes 1 (true), 2 (true), 1 (nothing posted), 0 (false).
     */
    override val loading = MutableLiveData<Boolean>()
    /**
     * The first element is always an empty string, because `updatePurchasesStatus` has no sku to
     * report.
     */
    override val getPurchasesFailEvent = SingleLiveEvent<Pair<String, PurchaseErrorCode?>>()
    /**
     * Replaced wholesale on a `SUCCESS` response. On `ALREADYOWNED`, only the entry with the
     * matching sku is swapped through `replacePurchase`.
     */
    override val subscriptions = MutableLiveData<List<SubscriptionStatus>>()
    override val inApps = MutableLiveData<List<InAppStatus>>()

    /**
     * Each fail event holds the sku (or the purchase token for cancel) and the backend error code.
     * The code is null when the failure came from the network, from decoding or from a non-2xx
     * HTTP status.
     */
    override val purchaseRegistrationFailEvent = SingleLiveEvent<Pair<String, PurchaseErrorCode?>>()
    override val transferPurchaseFailEvent = SingleLiveEvent<Pair<String, PurchaseErrorCode?>>()
    override val cancelSubscriptionFailEvent = SingleLiveEvent<Pair<String, PurchaseErrorCode?>>()

    /**
     * Each request reads this once when it builds its call, so a call already running keeps the
     * client it started with even if `setBaseUrl` swaps it.
     */
    var api: BillingApi = createApi(backendUrl)

    private companion object {
        // A null backend list maps to null rather than to an empty list, so callers choose the
        // fallback: an empty list on success, or the current LiveData value on `ALREADYOWNED`.
        fun mapSubscriptionStatuses(list: List<BackendSubscriptionStatus>?) = list?.map {
            SubscriptionStatus(
                sku = it.sku,
                purchaseToken = it.purchaseToken,
                isEntitlementActive = it.isEntitlementActive,
                willRenew = it.willRenew,
                activeUntilMillisec = it.activeUntilMillisec,
                isFreeTrial = it.isFreeTrial,
                isGracePeriod = it.isGracePeriod,
                isAccountHold = it.isAccountHold,
                isPaused = it.isPaused,
                autoResumeTimeMillis = it.autoResumeTimeMillis
            )
        }

        // Only the sku, the token and the entitlement flag are carried over.
        fun mapInAppStatuses(list: List<BackendInAppStatus>?) = list?.map {
            InAppStatus(
                sku = it.sku,
                purchaseToken = it.purchaseToken,
                isEntitlementActive = it.isEntitlementActive
            )
        }
    }

    /**
     * Must run exactly once for each `onRequestStarted` on every exit path, which is why each
     * catch block calls it before returning. A negative count is only logged and is not clamped,
     * so later starts would need more than one increment to post true again.
     */
    private fun onRequestFinished() {
        val requests: Int = pendingRequests.decrementAndGet()
        Logger.instance().debug(
            "ServerImpl",
            "Pending Server Requests: $requests")
        if (requests == 0) {
            // `postValue` is used because callers are on worker threads; the value reaches
            // observers on the main thread.
            loading.postValue(false)
        } else if (requests < 0) {
            Logger.instance().error(
                "ServerImpl",
                "Unexpected negative request count: $requests",
                IllegalStateException()
            )
        }
    }

    private fun onRequestStarted() {
        val requests: Int = pendingRequests.incrementAndGet()
        Logger.instance().debug(
            "ServerImpl",
            "Pending Server Requests: $requests")
        if (requests > 0) {
            loading.postValue(true)
        } else if (requests <= 0) {
            Logger.instance().error(
                "ServerImpl",
                "Unexpectedly low request count after new request: $requests",
                IllegalStateException()
            )
        }
    }

    /**
     * All three timeouts are 30 seconds. `ApiClient` receives the URL and the builder, and the
     * `BillingApi` service is created from it.
     */
    private fun createApi(url: String): BillingApi = ApiClient(
        url, OkHttpClient().newBuilder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
    ).createService(BillingApi::class.java)

    @WorkerThread
    override fun setBaseUrl(url: String) {
        // Later requests use the new client; calls already executing are unaffected.
        api = createApi(url)
    }

    @WorkerThread
    override fun registerInstanceId(instanceId: String) {
        onRequestStarted()

        Logger.instance().debug("ServerImpl", "Calling: instanceId_register")
    }

    @WorkerThread
    override fun unregisterInstanceId(instanceId: String) {
        onRequestStarted()

        Logger.instance().debug("ServerImpl", "Calling: instanceId_unregister")
    }

    @Suppress("KotlinConstantConditions")
    @WorkerThread
    override fun registerPurchase(
        sku: String,
        purchaseToken: String,
        purchaseType: PurchaseType,
        price: Float?,
        currency: String?,
        userId: String,
        deviceId: String,
        appVersion: Long,
        sessionId: Long,
        eventFrom: String,
        appsflyerId: String?,
        advertisingId: String?,
        applicationId: String,
        store: Store
    ) {
        onRequestStarted()

        Logger.instance().debug("ServerImpl", "Calling: registerPurchase $sku")

        // Declared without a value so the try block can assign it. Both catch blocks return, so
        // the compiler knows it is assigned after the try.
        val result: Response<*>
        try {
            // `execute()` runs the HTTP call synchronously on the current thread and returns the
            // whole response, including non-2xx ones.
            result = api.registerPurchase(RegisterPurchaseRequest(
                sku, purchaseToken, userId, deviceId, DeviceOs.Android, appVersion,
                sessionId, eventFrom, price, currency, appsflyerId, advertisingId,
                applicationId, store
            )).execute()
        } catch (ex: IOException) {
            // An IOException covers connection failures and timeouts. The counter is lowered
            // before the event is posted so `loading` can clear.
            onRequestFinished()

            Logger.instance().debug("ServerImpl", "Network error: $ex")

            purchaseRegistrationFailEvent.postValue(Pair(sku, null))
            return
        } catch (ex: RuntimeException) {
            // Runtime failures while building the request or decoding the body take the same path
            // as network errors: the counter is lowered and the event carries no error code.
            onRequestFinished()

            Logger.instance().debug(
                "ServerImpl",
                "Creating request on decoding response error: $ex")

            purchaseRegistrationFailEvent.postValue(Pair(sku, null))
            return
        }

        // The counter is lowered before the body is inspected, so `loading` clears even if a later
        // branch throws.
        onRequestFinished()

        // The body is null for non-2xx responses, hence the nullable cast.
        val resultResponse = result.body() as PurchaseResponse?
        if (result.isSuccessful) {
            // This is null when the response had no body, so a 2xx response with an empty body
            // reaches the `null` branch.
            val errorCode = resultResponse?.errorCode
            when (errorCode) {
                PurchaseErrorCode.USERNOTFOUND -> {
                    Logger.instance().error(
                        "ServerImpl", "User not found",
                        IllegalStateException()
                    )
                    purchaseRegistrationFailEvent.postValue(Pair(sku, errorCode))
                }
                PurchaseErrorCode.NOTFOUND -> {
                    Logger.instance().error(
                        "ServerImpl",
                        "Invalid SKU or purchase token during registration",
                        IllegalStateException()
                    )
                    purchaseRegistrationFailEvent.postValue(Pair(sku, errorCode))
                }
                PurchaseErrorCode.INTERNALERROR -> {
                    Logger.instance().error(
                        "ServerImpl",
                        "Something went wrong on server",
                        IllegalStateException()
                    )
                    purchaseRegistrationFailEvent.postValue(Pair(sku, errorCode))
                }
                PurchaseErrorCode.SUCCESS -> {
                    Logger.instance().info("ServerImpl", "Purchase registration successful")
                    // Missing lists become empty lists, so observers see an empty state instead of
                    // keeping stale entries.
                    subscriptions.postValue(mapSubscriptionStatuses(resultResponse.subscriptions) ?: listOf())
                    inApps.postValue(mapInAppStatuses(resultResponse.inapps) ?: listOf())
                }
                // Only the entry for this sku is replaced with an "already owned" status, and that
                // status is always built with `Store.Google` whatever `store` was passed. If the
                // response omits the list, the current LiveData value is used, which does not yet
                // reflect posts still waiting for main-thread delivery.
                PurchaseErrorCode.ALREADYOWNED -> {
                    Logger.instance().info(
                        "ServerImpl",
                        "Purchase already owned by another user"
                    )
                    when (purchaseType) {
                        PurchaseType.Subscription -> {
                            subscriptions.postValue(
                                replacePurchase(
                                    mapSubscriptionStatuses(resultResponse.subscriptions)
                                        ?: subscriptions.value,
                                    SubscriptionStatus.alreadyOwned(sku, purchaseToken, Store.Google)
                                ) as List<SubscriptionStatus>
                            )
                        }
                        PurchaseType.InApp -> {
                            inApps.postValue(
                                replacePurchase(
                                    mapInAppStatuses(resultResponse.inapps) ?: inApps.value,
                                    InAppStatus.alreadyOwned(sku, purchaseToken, Store.Google)
                                ) as List<InAppStatus>
                            )
                        }
                    }
                }
                null -> TODO()
            }
        } else {
            // Non-2xx statuses post a fail event with no error code.
            val code = result.code()
            Logger.instance().warn(
                "ServerImpl",
                "Purchase register server error: http code $code")

            purchaseRegistrationFailEvent.postValue(Pair(sku, null))
        }
    }

    // Replaces the purchase with the same SKU, or appends the new one if none matches
    private fun replacePurchase(
        oldPurchases: List<PurchaseStatus>?,
        newPurchase: PurchaseStatus
    ): List<PurchaseStatus> {
        // A null or empty list gives a one-element list, for example null with B gives [B].
        if (oldPurchases.isNullOrEmpty()) {
            return listOf(newPurchase)
        }
        var replaced = false
        // Order is kept, and every entry with a matching sku is swapped. For example, [A, B] with
        // B' gives [A, B'], while [A, B] with C gives [A, B, C].
        val newList = oldPurchases.map {
            if (it.sku == newPurchase.sku) {
                replaced = true
                newPurchase
            } else it
        }.toMutableList()
        if (!replaced) {
            newList.add(newPurchase)
        }
        return newList
    }

    @WorkerThread
    override fun transferPurchase(sku: String, purchaseToken: String,
                                  purchaseType: PurchaseType, userId: String) {
        // `purchaseType` is not used here. Failures are reported against the sku through
        // `transferPurchaseFailEvent`.
        onRequestStarted()

        Logger.instance().debug("ServerImpl", "Calling: transferPurchase")

        val result: Response<*>
        try {
            result = api.transferPurchase(TransferPurchaseRequest(sku, purchaseToken, userId)).execute()
        } catch (ex: IOException) {
            onRequestFinished()

            Logger.instance().debug("ServerImpl", "Network error: $ex")

            transferPurchaseFailEvent.postValue(Pair(sku, null))
            return
        } catch (ex: RuntimeException) {
            onRequestFinished()

            Logger.instance().debug(
                "ServerImpl", "Creating request on decoding response error: $ex")

            transferPurchaseFailEvent.postValue(Pair(sku, null))
            return
        }

        onRequestFinished()

        val resultResponse = result.body() as PurchaseResponse?
        if (result.isSuccessful) {
            val errorCode = resultResponse?.errorCode
            // Only `NOTFOUND`, `INTERNALERROR` and `SUCCESS` are handled. Any other code,
            // including null from an empty body, throws `IllegalStateException` on the caller's
            // thread after the counter has already been lowered.
            when (errorCode) {
                PurchaseErrorCode.NOTFOUND -> {
                    Logger.instance().error(
                        "ServerImpl",
                        "Invalid SKU or purchase token during purchase transfer",
                        IllegalStateException()
                    )
                    transferPurchaseFailEvent.postValue(Pair(sku, errorCode))
                }
                PurchaseErrorCode.INTERNALERROR -> {
                    Logger.instance().error(
                        "ServerImpl",
                        "Something went wrong on server",
                        IllegalStateException()
                    )
                    transferPurchaseFailEvent.postValue(Pair(sku, errorCode))
                }
                PurchaseErrorCode.SUCCESS -> {
                    Logger.instance().info("ServerImpl", "Purchase transfer successful")
                    subscriptions.postValue(mapSubscriptionStatuses(resultResponse.subscriptions) ?: listOf())
                    inApps.postValue(mapInAppStatuses(resultResponse.inapps) ?: listOf())
                }
                else -> throw IllegalStateException(
                    "Unexpected or unknown error during purchase transfer: $errorCode")
            }
        } else {
            // Non-2xx statuses are only logged here; no fail event is posted and the lists are
            // left unchanged.
            val code = result.code()
            Logger.instance().warn(
                "ServerImpl",
                "Purchase transfer server error: http code $code")
        }
    }

    @Suppress("KotlinConstantConditions")
    @WorkerThread
    override fun updatePurchasesStatus(userId: String) {
        onRequestStarted()

        Logger.instance().debug("ServerImpl", "Calling: updatePurchasesStatus")

        val result: Response<*>
        try {
            result = api.getPurchases(GetPurchasesRequest(userId)).execute()
        } catch (ex: IOException) {
            onRequestFinished()

            Logger.instance().debug("ServerImpl", "Network error: $ex")

            // No sku applies to this request, so the event's first element is empty and only the
            // null code tells callers that a network error occurred.
            getPurchasesFailEvent.postValue(Pair("", null))
            return
        } catch (ex: RuntimeException) {
            onRequestFinished()

            // Unlike the other methods, a decoding failure here is logged at error level along
            // with the exception.
            Logger.instance().error(
                "ServerImpl", "Creating request on decoding response error: $ex", ex)

            getPurchasesFailEvent.postValue(Pair("", null))
            return
        }

        onRequestFinished()

        val resultResponse = result.body() as PurchaseResponse?
        if (result.isSuccessful) {
            val errorCode = resultResponse?.errorCode
            // Only `INTERNALERROR` and `SUCCESS` are handled. Any other code, or a missing body,
            // throws after the counter has been lowered.
            when (errorCode) {
                PurchaseErrorCode.INTERNALERROR -> {
                    Logger.instance().error(
                        "ServerImpl",
                        "Something went wrong on server",
                        IllegalStateException()
                    )
                    getPurchasesFailEvent.postValue(Pair("", errorCode))
                }
                PurchaseErrorCode.SUCCESS -> {
                    Logger.instance().info("ServerImpl", "Update purchases successful")

                    subscriptions.postValue(mapSubscriptionStatuses(resultResponse.subscriptions) ?: listOf())
                    inApps.postValue(mapInAppStatuses(resultResponse.inapps) ?: listOf())
                }
                else -> throw IllegalStateException(
                    "Unexpected or unknown error during purchases update. Error code: $errorCode")
            }
        } else {
            val code = result.code()
            Logger.instance().warn(
                "ServerImpl",
                "Update purchases status server error: http code $code")

            // A non-2xx status posts the fail event with a null code, the same as a network error.
            getPurchasesFailEvent.postValue(Pair("", null))
        }
    }

    @Suppress("KotlinConstantConditions")
    @WorkerThread
    override fun cancelSubscription(purchaseToken: String, userId: String) {
        // Fail events from this method carry the purchase token instead of a sku.
        onRequestStarted()

        Logger.instance().debug("ServerImpl", "Calling: cancelSubscription")

        val result: Response<*>
        try {
            result = api.cancelSubscription(CancelSubscriptionRequest(purchaseToken, userId)).execute()
        } catch (ex: IOException) {
            onRequestFinished()

            Logger.instance().debug("ServerImpl", "Network error: $ex")

            cancelSubscriptionFailEvent.postValue(Pair(purchaseToken, null))
            return
        } catch (ex: RuntimeException) {
            onRequestFinished()

            Logger.instance().debug(
                "ServerImpl", "Creating request on decoding response error: $ex")

            cancelSubscriptionFailEvent.postValue(Pair(purchaseToken, null))
            return
        }

        onRequestFinished()

        val resultResponse = result.body() as PurchaseResponse?
        if (result.isSuccessful) {
            val errorCode = resultResponse?.errorCode
            // A cancel failure with `NOTFOUND` or `INTERNALERROR` posts the token together with
            // the code. Any other code throws `IllegalStateException`.
            when (errorCode) {
                PurchaseErrorCode.NOTFOUND -> {
                    Logger.instance().error(
                        "ServerImpl",
                        "Invalid SKU or purchase token during subscription cancel",
                        IllegalStateException()
                    )
                    cancelSubscriptionFailEvent.postValue(Pair(purchaseToken, errorCode))
                }
                PurchaseErrorCode.INTERNALERROR -> {
                    Logger.instance().error(
                        "ServerImpl",
                        "Something went wrong on server",
                        IllegalStateException()
                    )
                    cancelSubscriptionFailEvent.postValue(Pair(purchaseToken, errorCode))
                }
                PurchaseErrorCode.SUCCESS -> {
                    Logger.instance().info("ServerImpl", "Cancel subscription successful")
                    // A successful cancel refreshes both lists from the response, not just the
                    // subscriptions.
                    subscriptions.postValue(mapSubscriptionStatuses(resultResponse.subscriptions) ?: listOf())
                    inApps.postValue(mapInAppStatuses(resultResponse.inapps) ?: listOf())
                }
                else -> throw IllegalStateException(
                    "Unexpected or unknown error during subscription cancel: $errorCode")
            }
        } else {
            // Non-2xx statuses are only logged; `cancelSubscriptionFailEvent` is not posted on
            // this path.
            val code = result.code()
            Logger.instance().warn(
                "ServerImpl",
                "Cancel subscription server error: http code $code")
        }
    }

}
