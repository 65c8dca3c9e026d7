/*
 * Connects to Google Play Billing and exposes purchases and product details for a fixed set of
 * in-app and subscription product ids, as state flows and suspend calls. Callers reach the client
 * through getConnectedBillingClient, which parks them in a shared list until the connect or
 * disconnect callbacks resume them all. The process lifecycle starts the connection in onCreate
 * and ends it in onDestroy. Product details are fetched per type and sent on two rendezvous
 * channels, and their combined map is published only once it covers every configured id. buy
 * suspends until onPurchasesUpdated hands back the purchase result, while queryAllPurchases
 * replaces the purchase flows when the set of purchase tokens changes.
 */
package app.core

import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import app.core.ClientError.*
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryProductDetails
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * billingClientBuilder is called once, during construction, with this instance, which is a
 * PurchasesUpdatedListener, so the client it builds can deliver purchase results to
 * onPurchasesUpdated. The two id lists fix which products are queried. Their combined size is the
 * number of details that must arrive before any are published.
 */
class PlayLocalDataSource(
    private val subscriptions: List<String>,
    private val inApps: List<String>,
    billingClientBuilder: (PlayLocalDataSource) -> BillingClient,
    private val logger: AppLogger,
    private val scope: CoroutineScope,
) : PlayDataSource,
    PurchasesUpdatedListener,
    DefaultLifecycleObserver {
    /**
     * Holds the subscription purchases from the last queryAllPurchases that changed the token set.
     * It starts empty, so the read-only flow below reports nothing until the first successful
     * query, and queryAllPurchases is the only writer.
     */
    private val subscriptionPurchases = MutableStateFlow<List<ProductPurchase>>(emptyList())
    override val subscriptionPurchasesFlow: StateFlow<List<ProductPurchase>> = subscriptionPurchases.asStateFlow()

    /**
     * In-app counterpart of subscriptionPurchases, replaced in the same step of queryAllPurchases.
     */
    private val inAppPurchases = MutableStateFlow<List<ProductPurchase>>(emptyList())
    override val inAppPurchasesFlow: StateFlow<List<ProductPurchase>> = inAppPurchases.asStateFlow()

    /**
     * Raw ProductDetails keyed by product id. It is set only from the combine in init, and only
     * with a map whose size equals the number of configured ids, so it stays empty until one full
     * round of both types has arrived.
     */
    private val productDetailsStateFlow = MutableStateFlow<HashMap<String, ProductDetails>>(hashMapOf())

    private val productDetailsMapFlow: StateFlow<HashMap<String, ProductDetails>> = productDetailsStateFlow.asStateFlow()

    /**
     * Converts each raw entry with toProduct() and is collected eagerly in scope, so value is
     * current even with no subscribers. getProductDetailsInternal and onBillingClientConnected
     * treat an empty value as details not loaded yet.
     */
    override val productDetailsMap: StateFlow<HashMap<String, ProductDetailsInfo>> =
        productDetailsMapFlow
            .map { productIdToDetailsMap ->
                val productIdToInfoMap = HashMap<String, ProductDetailsInfo>()
                for ((productId, productDetails) in productIdToDetailsMap) {
                    productIdToInfoMap[productId] = productDetails.toProduct()
                }
                productIdToInfoMap
            }.stateIn(
                scope = scope,
                started = SharingStarted.Eagerly,
                initialValue = hashMapOf(),
            )

    /**
     * A default Channel() is a rendezvous channel: send suspends until the combine in init
     * receives. That is why every send below is wrapped in scope.launch. Having one channel per
     * product type lets each type report independently of the other.
     */
    private val inAppProductDetailsChannel: Channel<HashMap<String, ProductDetails>> = Channel()
    private val inAppProductDetailsFlow: Flow<HashMap<String, ProductDetails>> = inAppProductDetailsChannel.receiveAsFlow()
    private val subscriptionProductDetailsChannel: Channel<HashMap<String, ProductDetails>> = Channel()
    private val subscriptionProductDetailsFlow: Flow<HashMap<String, ProductDetails>> =
        subscriptionProductDetailsChannel.receiveAsFlow()

    /**
     * True while queryAllProductDetailsWrapper runs, so getProductDetailsInternal does not start a
     * second, overlapping query. It is reset on each of that function's return paths.
     */
    private var isQueryingProductDetails: Boolean = false

    /**
     * Built once here. Connection state, startConnection and endConnection all refer to this one
     * instance.
     */
    private var billingClient: BillingClient = billingClientBuilder(this)
    /**
     * Holds the callers of getConnectedBillingClient that are suspended while the client is
     * disconnected or connecting. resumeBillingClientContinuations resumes every entry with the
     * same result and then empties the list.
     */
    private var billingClientContinuations: MutableList<Continuation<OperationResult<BillingClient, ConnectionError>>> = ArrayList()

    // Waits in buy() for the result delivered to onPurchasesUpdated
    private var purchaseContinuation: Continuation<Pair<BillingResult, List<Purchase>?>>? = null

    private var connectionContinuation: Continuation<Unit>? = null

    // Waits in getProductDetailsInternal(); cancelled with an error when a product details query fails
    private var productDetailsContinuation: CancellableContinuation<HashMap<String, ProductDetailsInfo>>? = null

    /**
     * Observers are added on the main thread, hence the main dispatcher. An observer added late is
     * brought up to the current lifecycle state, so onCreate still runs and starts the connection.
     */
    init {
        scope.launch(Dispatchers.Main) {
            ProcessLifecycleOwner.get().lifecycle.addObserver(this@PlayLocalDataSource)
        }
        // combine emits only after both channels have sent at least once. After that, each later
        // send pairs the newest map of each type. Subscription entries are put second, so they
        // replace an in-app entry with the same id.
        combine(inAppProductDetailsFlow, subscriptionProductDetailsFlow) { inAppDetails, subscriptionDetails ->
            val productIdToDetailsMap = HashMap<String, ProductDetails>()
            productIdToDetailsMap.putAll(inAppDetails)
            productIdToDetailsMap.putAll(subscriptionDetails)
            productIdToDetailsMap
        }.onEach { productIdToDetailsMap ->
            val productIdsCount = subscriptions.size + inApps.size
            if (productIdToDetailsMap.size == productIdsCount) {
                logger.d(TAG, "have all $productIdsCount details")
                productDetailsStateFlow.update { productIdToDetailsMap }
            } else {
                logger.d(TAG, "get details only for ${productIdToDetailsMap.size} of $productIdsCount Play products")
            }
        }.launchIn(scope)
    }

    /**
     * Resumes every caller waiting in getConnectedBillingClient with the client. If no details are
     * loaded yet, it starts a details query in the background, so each new connection retries
     * until a complete map has been published.
     */
    private fun onBillingClientConnected() {
        logger.d(TAG, "BillingClient: Connected")
        resumeBillingClientContinuations(OperationResult.Success(billingClient))
        if (connectionContinuation != null) {
            connectionContinuation?.resume(Unit)
        }
        if (productDetailsMap.value.isEmpty()) {
            scope.launch {
                queryAllProductDetailsWrapper()
            }
        }
    }

    /**
     * The int comes from the onDisconnect callback and is a ConnectionState. Any value other than
     * DISCONNECTED or CLOSED throws IllegalStateException. Waiting callers receive the mapped
     * failure, and the list is cleared.
     */
    private fun onBillingClientDisconnected(responseCode: Int) {
        logger.d(TAG, "BillingClient: Disconnected")
        val error = when (responseCode) {
            BillingClient.ConnectionState.DISCONNECTED -> ConnectionError.Disconnected
            BillingClient.ConnectionState.CLOSED -> ConnectionError.Closed
            else -> error("Unexpected connection state: $responseCode")
        }
        resumeBillingClientContinuations(OperationResult.Failure(error))
    }

    /**
     * Connects, checks that the client supports product details, then waits for the full details
     * map and looks up productId in it. Connection and fetch errors are each translated to a
     * ClientError. A loaded map that lacks productId gives ProductNotFound without starting a new
     * query.
     */
    override suspend fun getProductDetails(productId: String): OperationResult<ProductDetailsInfo, ClientError> {
        val result = getConnectedBillingClient()
        logger.d(TAG, "getProductDetails")
        return when (result) {
            is OperationResult.Failure ->
                OperationResult.Failure(
                    when (result.error as ConnectionError) {
                        ConnectionError.Disconnected -> ClientDisconnected
                        ConnectionError.Closed -> ClientClosed
                    },
                )
            is OperationResult.Success -> {
                val billingClient = result.value
                // Only FEATURE_NOT_SUPPORTED counts as unsupported. Any other code, including an
                // error, falls through to the details query.
                val featureResult = billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS)
                if (featureResult.responseCode == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
                    logger.w(TAG, "getProductDetails: billing client does not support product details.")
                    OperationResult.Failure(UnsupportedFeature)
                } else {
                    val mapResult = getProductDetailsInternal()
                    logger.d(TAG, "getProductDetails: mapResult=$mapResult")
                    when (mapResult) {
                        is OperationResult.Failure ->
                            OperationResult.Failure(
                                when (mapResult.error as ProductDetailsFetchError) {
                                    ProductDetailsFetchError.BillingUnavailable -> BillingUnavailable
                                    ProductDetailsFetchError.Error -> BillingServiceError
                                    ProductDetailsFetchError.NetworkError -> NetworkUnavailable
                                    ProductDetailsFetchError.FeatureNotSupported -> UnsupportedFeature
                                    ProductDetailsFetchError.ServiceDisconnected -> ServiceDisconnected
                                    ProductDetailsFetchError.ServiceUnavailable -> ServiceUnavailable
                                },
                            )
                        is OperationResult.Success -> {
                            // The map covers every configured id, so a miss here means productId
                            // is not one of the ids given to the constructor.
                            val details = mapResult.value[productId]
                            if (details != null) {
                                OperationResult.Success(details)
                            } else {
                                OperationResult.Failure(ProductNotFound)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up the raw details before connecting, so a buy issued before details have loaded fails
     * with ProductDetailsNotFound without touching the client. After launchBillingFlow returns OK,
     * the function suspends until onPurchasesUpdated delivers the outcome of the purchase screen.
     * Product types other than INAPP and SUBS throw IllegalStateException.
     */
    override suspend fun buy(
        activity: Activity,
        params: BillingProductParams,
        offerToken: String?,
    ): OperationResult<List<ProductPurchase>, PurchaseResult> {
        val productDetails = productDetailsMapFlow.value[params.productId]
        if (productDetails == null) {
            logger.e(TAG, "buy: product details not found for ${params.productId}", Exception())
            return OperationResult.Failure(PurchaseResult.ProductDetailsNotFound)
        }
        return when (val continuation = getConnectedBillingClient()) {
            is OperationResult.Failure ->
                OperationResult.Failure(
                    when (continuation.error as ConnectionError) {
                        ConnectionError.Disconnected -> PurchaseResult.BillingDisconnected
                        ConnectionError.Closed -> PurchaseResult.BillingClosed
                    },
                )
            is OperationResult.Success -> {
                val billingClient = continuation.value
                val productType = productDetails.productType
                val billingFlowParamsBuilder =
                    when (productType) {
                        // In-app products need no offer token; the details alone identify what is
                        // bought.
                        BillingClient.ProductType.INAPP ->
                            BillingFlowParams
                                .newBuilder()
                                .setProductDetailsParamsList(
                                    listOf(
                                        BillingFlowParams.ProductDetailsParams
                                            .newBuilder()
                                            .setProductDetails(productDetails)
                                            .build(),
                                    ),
                                )
                        BillingClient.ProductType.SUBS -> {
                            // the offer token comes from the subscription offer that matches
                            // the requested base plan and offer
                            val subscriptionOffer =
                                productDetails.subscriptionOfferDetails!!.firstOrNull { offer ->
                                    offer.basePlanId == params.basePlanId && offer.offerId == params.offerId
                                }
                            // Both basePlanId and offerId must equal the requested values,
                            // including when they are null. With no matching offer, the function
                            // returns OfferNotFound before any call to the client.
                            val token =
                                subscriptionOffer?.offerToken
                                    ?: return OperationResult.Failure(PurchaseResult.OfferNotFound)
                            BillingFlowParams.newBuilder().apply {
                                setProductDetailsParamsList(
                                    listOf(
                                        BillingFlowParams.ProductDetailsParams
                                            .newBuilder()
                                            .setProductDetails(productDetails)
                                            .setOfferToken(token)
                                            .build(),
                                    ),
                                )
                                // The offerToken argument, when given, is passed as the old
                                // purchase token. This turns the flow into an update of an
                                // existing subscription instead of a new purchase. When it is
                                // null, a plain subscription purchase is launched.
                                if (offerToken != null) {
                                    setSubscriptionUpdateParams(
                                        BillingFlowParams.SubscriptionUpdateParams
                                            .newBuilder()
                                            .setOldPurchaseToken(offerToken)
                                            .build(),
                                    )
                                }
                            }
                        }
                        else -> error("Unexpected product type: $productType")
                    }

                val billingFlowParams = billingFlowParamsBuilder.build()

                // Launch the billing flow
                val billingResult =
                    billingClient.launchBillingFlow(
                        activity,
                        billingFlowParams,
                    )
                val code = billingResult.responseCode
                logger.d(TAG, "buy: code=$code, message=${billingResult.debugMessage}")
                // Only OK waits for onPurchasesUpdated; every other code fails at once.
                // SERVICE_DISCONNECTED is matched here before mapPurchaseCode, with the same
                // outcome mapPurchaseCode would give.
                when (code) {
                    BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> OperationResult.Failure(PurchaseResult.BillingDisconnected)
                    BillingClient.BillingResponseCode.OK -> {
                        // The continuation is stored before suspending, so the next
                        // onPurchasesUpdated call resumes this buy. It is cleared after
                        // resumption, so updates arriving later find no waiter and are only
                        // logged.
                        val (purchaseResult, purchases) =
                            suspendCoroutine<Pair<BillingResult, List<Purchase>?>> { purchaseUpdate ->
                                purchaseContinuation = purchaseUpdate
                            }
                        purchaseContinuation = null
                        // The purchase outcome has its own response code. For example,
                        // USER_CANCELED here becomes PurchaseResult.UserCanceled even though
                        // launching the flow returned OK.
                        when (val purchaseCode = purchaseResult.responseCode) {
                            // A null purchase list with OK yields a success holding an empty list.
                            BillingClient.BillingResponseCode.OK ->
                                OperationResult.Success(
                                    purchases?.toList()?.map { it.toPurchaseInfo() } ?: emptyList(),
                                )
                            else -> OperationResult.Failure(purchaseCode.mapPurchaseCode())
                        }
                    }
                    else -> OperationResult.Failure(code.mapPurchaseCode())
                }
            }
        }
    }

    /**
     * Returns as soon as the acknowledge request has been handed to the client, without waiting
     * for its result. A connection failure is only logged, so the caller gets no signal either
     * way.
     */
    override suspend fun acknowledgePurchase(purchaseToken: String) {
        logger.d(TAG, "acknowledgePurchase")
        when (val result = getConnectedBillingClient()) {
            is OperationResult.Failure ->
                logger.e(TAG, "acknowledgePurchase: ${result.error}", Exception())
            is OperationResult.Success -> {
                val client: BillingClient = result.value
                val acknowledgePurchaseParams =
                    AcknowledgePurchaseParams
                        .newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build()
                // The listener only logs whether the acknowledgment was successful.
                client.acknowledgePurchase(acknowledgePurchaseParams, ::onAcknowledgePurchaseResult)
            }
        }
    }

    /**
     * Reads the current flow values, in-app purchases first. It reflects the last
     * queryAllPurchases that changed the token set and does not query Play itself.
     */
    override fun getAllPurchases(): List<ProductPurchase> =
        buildList {
            addAll(inAppPurchasesFlow.value)
            addAll(subscriptionPurchasesFlow.value)
        }

    // Refreshes the in-app and subscription purchases from Google Play.
    override suspend fun queryAllPurchases(): OperationResult<Unit, QueryPurchasesError> =
        when (val result = getConnectedBillingClient()) {
            is OperationResult.Failure ->
                OperationResult.Failure(
                    when (result.error as ConnectionError) {
                        ConnectionError.Disconnected -> QueryPurchasesError.Disconnected
                        ConnectionError.Closed -> QueryPurchasesError.Closed
                    },
                )
            is OperationResult.Success -> {
                val client: BillingClient = result.value
                // In-app purchases are queried before subscriptions. A failure in either query
                // returns at once and leaves both purchase flows untouched.
                val iaps =
                    when (val inAppResult = queryPurchases(client, BillingClient.ProductType.INAPP)) {
                        is OperationResult.Failure -> return OperationResult.Failure(inAppResult.error)
                        is OperationResult.Success -> inAppResult.value.map { it.toPurchaseInfo() }
                    }
                val subscriptions =
                    when (val subscriptionResult = queryPurchases(client, BillingClient.ProductType.SUBS)) {
                        is OperationResult.Failure -> return OperationResult.Failure(subscriptionResult.error)
                        is OperationResult.Success -> subscriptionResult.value.map { it.toPurchaseInfo() }
                    }
                val purchases = iaps + subscriptions
                // The comparison uses purchase tokens only. The same tokens in another order count
                // as unchanged, and so does a purchase whose acknowledgement status changed while
                // its token stayed the same; in that case the flows keep their old objects.
                if (purchases.isPurchasesUnchanged()) {
                    logger.d(TAG, "queryPurchases: purchases has not changed")
                    OperationResult.Success(Unit)
                } else {
                    logger.d(TAG, "queryPurchases: purchases has changed")
                    // Both flows are replaced whenever the combined token set changed, even if
                    // only one product type differs.
                    subscriptionPurchases.value = subscriptions
                    inAppPurchases.value = iaps
                    purchases.logAcknowledgementStatus()
                    OperationResult.Success(Unit)
                }
            }
        }

    // Establish a connection to Google Play.
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        logger.d(TAG, "onCreate")
        // When the client is already ready, no connection callback will follow. Any callers
        // already waiting are therefore resumed here with the client.
        if (!billingClient.isReady) {
            startBillingConnection()
        } else {
            resumeBillingClientContinuations(OperationResult.Success(billingClient))
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        logger.d(TAG, "onDestroy")
        // The connection is ended only when the client is ready; a client that is still connecting
        // is left as it is. Afterwards the client reports CLOSED, so getConnectedBillingClient
        // fails with Closed instead of reconnecting.
        if (billingClient.isReady) {
            logger.d(TAG, "BillingClient can only be used once -- closing connection")
            // BillingClient can only be used once.
            // After calling endConnection(), we must create a new BillingClient.
            billingClient.endConnection()
        }
    }

    /**
     * Called by the Billing Library when new purchases are detected.
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?,
    ) {
        logger.d(TAG, "onPurchasesUpdated: code=${billingResult.responseCode}, purchases size=${purchases?.size}, first purchase json=${purchases?.getOrNull(0)?.originalJson}")
        // purchaseContinuation is set only while a buy is suspended. Updates that arrive with no
        // buy waiting are logged here and otherwise dropped.
        purchaseContinuation?.resume(Pair(billingResult, purchases))
    }

    /**
     * Compares against getAllPurchases, which still holds the flow values from before this query.
     * Example: current tokens [A, B] and new [B, A] are unchanged. New [A, C] has the same size,
     * but C is missing, so it counts as changed.
     */
    private fun List<ProductPurchase>.isPurchasesUnchanged(): Boolean {
        val purchaseTokens = getAllPurchases().map { it.purchaseToken }
        return size == purchaseTokens.size && all { it.purchaseToken in purchaseTokens }
    }

    /**
     * Counts acknowledged and unacknowledged purchases for the debug log only; it changes no
     * state.
     */
    private fun List<ProductPurchase>.logAcknowledgementStatus() {
        var ackPurchase = 0
        var nonAckPurchase = 0
        forEach {
            if (it.isAcknowledged) {
                ackPurchase++
            } else {
                nonAckPurchase++
            }
        }
        logger.d(TAG, "logAcknowledgementStatus: acknowledged=$ackPurchase unacknowledged=$nonAckPurchase")
    }

    private fun onAcknowledgePurchaseResult(billingResult: BillingResult) {
        logger.d(TAG, "acknowledgePurchase: ${billingResult.responseCode} ${billingResult.debugMessage}")
    }

    /**
     * Maps the codes from launchBillingFlow and from onPurchasesUpdated. Codes not listed, such as
     * SERVICE_UNAVAILABLE or FEATURE_NOT_SUPPORTED, make buy throw IllegalStateException.
     */
    private fun Int.mapPurchaseCode(): PurchaseResult =
        when (this) {
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> PurchaseResult.BillingDisconnected
            BillingClient.BillingResponseCode.USER_CANCELED -> PurchaseResult.UserCanceled
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> PurchaseResult.BillingUnavailable
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> PurchaseResult.ItemUnavailable
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> PurchaseResult.DeveloperError
            BillingClient.BillingResponseCode.ERROR -> PurchaseResult.BillingError
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> PurchaseResult.ItemAlreadyOwned
            BillingClient.BillingResponseCode.NETWORK_ERROR -> PurchaseResult.NetworkError
            else -> error("Unexpected response code: $this")
        }

    /**
     * Bridges queryPurchasesAsync to a suspend call by resuming inside the listener. It gives the
     * purchase list on OK and a mapped QueryPurchasesError otherwise. Codes outside the six listed
     * throw IllegalStateException from the listener.
     */
    private suspend fun queryPurchases(
        client: BillingClient,
        @BillingClient.ProductType type: String,
    ): OperationResult<List<Purchase>, QueryPurchasesError> =
        suspendCoroutine { continuation ->
            val queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(type).build()
            client.queryPurchasesAsync(
                queryPurchasesParams,
                PurchasesResponseListener { result, purchasesList ->
                    val responseCode = result.responseCode
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        logger.d(TAG, "queryPurchases: $type purchasesList size=${purchasesList.size}")
                        continuation.resume(OperationResult.Success(purchasesList))
                    } else {
                        logger.w(TAG, "queryPurchases: $type response code=$responseCode")
                        val error =
                            when (responseCode) {
                                BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> QueryPurchasesError.FeatureNotSupported
                                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> QueryPurchasesError.ServiceDisconnected
                                BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> QueryPurchasesError.ServiceUnavailable
                                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> QueryPurchasesError.BillingUnavailable
                                BillingClient.BillingResponseCode.ERROR -> QueryPurchasesError.Error
                                BillingClient.BillingResponseCode.NETWORK_ERROR -> QueryPurchasesError.NetworkError
                                else -> error("Unexpected response code: $responseCode")
                            }
                        continuation.resume(OperationResult.Failure(error))
                    }
                },
            )
        }

    /**
     * Returns only the BillingResult of the query. The details themselves reach the combine in
     * init through the type's channel, never through the return value.
     */
    private suspend fun queryProductDetails(
        client: BillingClient,
        ids: List<String>,
        @BillingClient.ProductType type: String,
    ): BillingResult {
        // With no ids, no query is made, but an empty map is still sent, because combine in init
        // emits only after both channels have sent. Example: no in-app ids and subscriptions
        // ["s1"]: the in-app channel sends {} and the subscription channel sends {s1}. The
        // combined size of 1 equals the count of 1, so the map is published. The OK result is
        // built locally.
        if (ids.isEmpty()) {
            logger.d(TAG, "queryProductDetails: no products to query for $type")
            val productDetailsChannel =
                when (type) {
                    BillingClient.ProductType.SUBS -> subscriptionProductDetailsChannel
                    BillingClient.ProductType.INAPP -> inAppProductDetailsChannel
                    else -> error("Unexpected productType value: $type")
                }
            scope.launch {
                productDetailsChannel.send(HashMap())
            }
            return BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
        }
        val products =
            ids.map { id ->
                QueryProductDetailsParams.Product
                    .newBuilder()
                    .setProductId(id)
                    .setProductType(type)
                    .build()
            }
        val queryProductDetailsParams =
            QueryProductDetailsParams
                .newBuilder()
                .setProductList(products)
                .build()
        logger.d(TAG, "queryProductDetails: query for $type product type")
        // The library's suspend queryProductDetails extension runs on the IO dispatcher. Its
        // result, with details and BillingResult, goes to onProductDetailsResponse.
        val queryProductDetailsResult = withContext(Dispatchers.IO) {
            client.queryProductDetails(queryProductDetailsParams)
        }
        return onProductDetailsResponse(queryProductDetailsResult, type)
    }

    /**
     * Connects, checks feature support, then queries in-app and subscription details one after the
     * other. Each failure cancels the continuation waiting in getProductDetailsInternal, if there
     * is one, with a GetProductIdToDetailsMapContinuationError. A disconnected client maps to
     * ServiceDisconnected and a closed one to ServiceUnavailable. With no waiter, the failure only
     * appears in the log.
     */
    private suspend fun queryAllProductDetailsWrapper() {
        logger.d(TAG, "queryProductDetails")
        isQueryingProductDetails = true
        when (val result = getConnectedBillingClient()) {
            is OperationResult.Failure -> {
                logger.e(TAG, "queryProductDetails: client connection error ${result.error}", Exception())
                productDetailsContinuation?.cancel(
                    GetProductIdToDetailsMapContinuationError(
                        when (result.error as ConnectionError) {
                            ConnectionError.Disconnected -> ProductDetailsFetchError.ServiceDisconnected
                            ConnectionError.Closed -> ProductDetailsFetchError.ServiceUnavailable
                        },
                    ),
                )
                isQueryingProductDetails = false
                return
            }
            is OperationResult.Success -> {
                val client = result.value
                if (client.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS).responseCode == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
                    logger.e(TAG, "queryProductDetails: billing client does not support product details.", Exception())
                    productDetailsContinuation?.cancel(
                        GetProductIdToDetailsMapContinuationError(ProductDetailsFetchError.FeatureNotSupported),
                    )
                    isQueryingProductDetails = false
                    return
                }
                (listOf(BillingClient.ProductType.INAPP, BillingClient.ProductType.SUBS)).forEach { productType ->
                    val ids =
                        when (productType) {
                            BillingClient.ProductType.INAPP -> inApps
                            BillingClient.ProductType.SUBS -> subscriptions
                            else -> error("Unexpected productType value: $productType")
                        }
                    // A failed in-app query does not stop the subscription query; both results go
                    // through handleQueryResult.
                    val queryProductDetailsResult =
                        queryProductDetails(
                            client = client,
                            ids = ids,
                            type = productType,
                        )
                    handleQueryResult(queryProductDetailsResult)
                }
            }
        }
        isQueryingProductDetails = false
    }

    /**
     * Only a non-OK code acts here. An OK result needs nothing, since its details travel through
     * the channel.
     */
    private fun handleQueryResult(queryResult: BillingResult) {
        if (queryResult.responseCode != BillingClient.BillingResponseCode.OK) {
            productDetailsContinuation?.cancel(
                GetProductIdToDetailsMapContinuationError(queryResult.responseCode.mapFetchCode()),
            )
        }
    }

    /**
     * Only these five codes have a ProductDetailsFetchError; any other code throws
     * IllegalStateException.
     */
    private fun Int.mapFetchCode(): ProductDetailsFetchError =
        when (this) {
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> ProductDetailsFetchError.ServiceDisconnected
            BillingClient.BillingResponseCode.ERROR -> ProductDetailsFetchError.Error
            BillingClient.BillingResponseCode.NETWORK_ERROR -> ProductDetailsFetchError.NetworkError
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> ProductDetailsFetchError.ServiceUnavailable
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> ProductDetailsFetchError.BillingUnavailable
            else -> error("Unexpected response code: $this")
        }

    // Returns the cached product details or waits until a product details query delivers them.
    private suspend fun getProductDetailsInternal(): OperationResult<HashMap<String, ProductDetailsInfo>, ProductDetailsFetchError> {
        val productDetails = productDetailsMap.value
        // A non-empty map is always complete, because the combine in init publishes only full
        // maps. So the cached value can be returned without a query.
        if (productDetails.isNotEmpty()) {
            return OperationResult.Success(productDetails)
        }
        return try {
            val productIdToDetailsMap =
                suspendCancellableCoroutine<HashMap<String, ProductDetailsInfo>> { continuation ->
                    logger.d(TAG, "getProductDetails: waiting for product details")
                    // The single field holds the waiter that the failure paths in
                    // queryAllProductDetailsWrapper and handleQueryResult cancel. The catch below
                    // turns that cancellation cause back into a Failure.
                    productDetailsContinuation = continuation
                    // If a query is already running, its outcome reaches this waiter through the
                    // field or through the map, so no second query is started.
                    if (!isQueryingProductDetails) {
                        // don't overlap queries
                        scope.launch {
                            queryAllProductDetailsWrapper()
                        }
                    }
                    // productDetailsMap is a StateFlow, so onEach sees its current value first and
                    // then each later one. The first non-empty map resumes the caller with all
                    // details.
                    productDetailsMap
                        .onEach { detailsMap ->
                            if (detailsMap.isNotEmpty()) {
                                continuation.resume(detailsMap)
                            }
                        }.launchIn(scope)
                }
            // Cleared after success, so later query failures find no waiter to cancel.
            productDetailsContinuation = null
            OperationResult.Success(productIdToDetailsMap)
        } catch (e: GetProductIdToDetailsMapContinuationError) {
            OperationResult.Failure(e.error)
        }
    }

    /**
     * Logging occurs inside onProductDetailsResponse.
     *
     * On success the received product details of [productType] are sent to the channel of that type.
     */
    private fun onProductDetailsResponse(
        queryResult: ProductDetailsResult,
        productType: String,
    ): BillingResult {
        // Only OK and the seven listed error codes are handled; any other code throws
        // IllegalStateException. Every path returns the incoming BillingResult, so
        // handleQueryResult sees the same code.
        val responseCode = queryResult.billingResult.responseCode
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                logger.d(TAG, "onProductDetailsResponse: code=$responseCode, message=${queryResult.billingResult.debugMessage}")
                // The expected ids and the target channel are both chosen by productType, so
                // in-app results never reach the subscription channel.
                val expectedProductIds =
                    when (productType) {
                        BillingClient.ProductType.SUBS -> subscriptions
                        BillingClient.ProductType.INAPP -> inApps
                        else -> error("Unexpected productType value: $productType")
                    }
                val productDetailsChannel =
                    when (productType) {
                        BillingClient.ProductType.SUBS -> subscriptionProductDetailsChannel
                        BillingClient.ProductType.INAPP -> inAppProductDetailsChannel
                        else -> error("Unexpected productType value: $productType")
                    }
                val expectedProductDetailsCount = expectedProductIds.size
                val productDetailsList = queryResult.productDetailsList!!
                // An empty list sends nothing on the channel, so the combine in init gets no new
                // value for this type. The error is logged only when ids were requested.
                if (productDetailsList.isEmpty()) {
                    if (expectedProductIds.isNotEmpty()) {
                        logger.e(
                            TAG,
                            "onProductDetailsResponse: Expected $expectedProductDetailsCount for $productType, Found zero product details. Check to see if the products you requested are correctly published in the Google Play Console.",
                            IllegalStateException(),
                        )
                    }
                    return queryResult.billingResult
                }
                // Keyed by productId, so if the response repeats an id, the last entry is kept.
                val productIdToDetailsMap = HashMap<String, ProductDetails>()
                for (productDetails in queryResult.productDetailsList!!) {
                    productIdToDetailsMap[productDetails.productId] = productDetails
                }
                // The send runs in a new coroutine because the rendezvous send suspends until the
                // combine receives, and the count check runs only after delivery. Example: two
                // expected subscription ids with one returned sends a one-entry map and logs the
                // mismatch. The combined map then stays short of the total, so nothing is
                // published.
                scope.launch {
                    productDetailsChannel.send(productIdToDetailsMap)
                    val foundProductDetailsCount = productIdToDetailsMap.size
                    if (foundProductDetailsCount == expectedProductDetailsCount) {
                        logger.d(TAG, "onProductDetailsResponse: Found $foundProductDetailsCount product details for $productType")
                    } else {
                        logger.e(
                            TAG,
                            "onProductDetailsResponse: Expected $expectedProductDetailsCount for $productType, Found $foundProductDetailsCount product details. Check to see if the products you requested are correctly published in the Google Play Console.",
                            IllegalStateException(),
                        )
                    }
                }
                return queryResult.billingResult
            }
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE,
            BillingClient.BillingResponseCode.DEVELOPER_ERROR,
            BillingClient.BillingResponseCode.ERROR,
            BillingClient.BillingResponseCode.NETWORK_ERROR,
            -> {
                // logged below
            }
            else -> error("Unexpected response code: $responseCode")
        }
        // Reached only by the listed error codes, which fall through from the when above.
        logger.e(TAG, "onProductDetailsResponse: $responseCode ${queryResult.billingResult.debugMessage}", Exception())
        return queryResult.billingResult
    }

    private fun addBillingClientContinuation(continuation: Continuation<OperationResult<BillingClient, ConnectionError>>) {
        billingClientContinuations.add(continuation)
        // The logged size shows how many callers are waiting on the same connection attempt.
        logger.d(TAG, "addBillingClientContinuation: size=${billingClientContinuations.size}")
    }

    /**
     * Resumes every waiter with the same result and then clears the list, so each waiter is
     * resumed once per connection event. It is called on connect, on disconnect, and from onCreate
     * when the client is already ready.
     */
    private fun resumeBillingClientContinuations(result: OperationResult<BillingClient, ConnectionError>) {
        val size = billingClientContinuations.size
        logger.d(TAG, "resumeBillingClientContinuations: size=$size")
        billingClientContinuations.forEach {
            it.resume(result)
        }
        billingClientContinuations.clear()
    }

    /**
     * Results arrive through the onConnect and onDisconnect callbacks handed to BillingConnector.
     * Those callbacks resume the callers held in billingClientContinuations.
     */
    private fun startBillingConnection() {
        logger.d(TAG, "BillingClient: Start connection...")
        billingClient.startConnection(
            BillingConnector(
                billingClient = billingClient,
                logger = logger,
                onConnect = ::onBillingClientConnected,
                onDisconnect = ::onBillingClientDisconnected,
                scope = scope,
            ),
        )
    }

    // Returns the billing client once it is connected; a disconnected client is connected first.
    private suspend fun getConnectedBillingClient(): OperationResult<BillingClient, ConnectionError> =
        when (val connectionState = billingClient.connectionState) {
            // While the state is CONNECTING, a caller only joins the waiting list, so concurrent
            // callers share one attempt; only DISCONNECTED starts a new connection. The
            // continuation is added before the connection is started, so the connect callback
            // finds it in the list.
            BillingClient.ConnectionState.DISCONNECTED, BillingClient.ConnectionState.CONNECTING -> {
                logger.d(TAG, "getConnectedBillingClient: state is $connectionState")
                val result =
                    suspendCoroutine<OperationResult<BillingClient, ConnectionError>> { continuation ->
                        addBillingClientContinuation(continuation)
                        if (connectionState == BillingClient.ConnectionState.DISCONNECTED) {
                            startBillingConnection()
                        }
                    }
                // Passes the value or the error through unchanged: a Disconnected or Closed
                // failure stays the same ConnectionError.
                when (result) {
                    is OperationResult.Success -> OperationResult.Success(result.value)
                    is OperationResult.Failure ->
                        when (result.error as ConnectionError) {
                            ConnectionError.Disconnected -> OperationResult.Failure(ConnectionError.Disconnected)
                            ConnectionError.Closed -> OperationResult.Failure(ConnectionError.Closed)
                        }
                }
            }
            BillingClient.ConnectionState.CONNECTED -> {
                OperationResult.Success(billingClient)
            }
            // A closed client is not reconnected; the call fails right away with Closed.
            BillingClient.ConnectionState.CLOSED -> {
                logger.e(TAG, "getConnectedBillingClient: BillingClient is closed", Exception())
                OperationResult.Failure(ConnectionError.Closed)
            }
            else -> error("getConnectedBillingClient connection state: $connectionState")
        }

    /**
     * Passed to cancel as the cause on the suspended getProductDetailsInternal, and caught there
     * to recover the ProductDetailsFetchError it carries.
     */
    data class GetProductIdToDetailsMapContinuationError(
        val error: ProductDetailsFetchError,
    ) : Throwable()

    companion object {
        private const val TAG = "PlayLocalDataSource"
    }
}
