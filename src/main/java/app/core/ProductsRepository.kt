/*
 * Keeps a billing app's owned products in step across three sources: the backend's purchase list,
 * the Play Billing purchase lists on the device, and the stored entitlement state. Collectors
 * started in init handle each backend update for each kind. They merge it with stored and Play
 * purchases, acknowledge the backend-reported Google tokens, and write the result to storage. Play
 * updates only refresh tokens and the local-purchase flag on stored items. ownedProductsFlow
 * regroups the stored entitlements by product-group name for callers and analytics.
 * launchBillingFlow runs ownership and replaceability checks, buys through Play, and then calls
 * syncOwnedProducts, which registers unknown Play tokens with the backend or else asks it to
 * refresh.
 */
package app.core

import android.app.Activity
import android.content.Context
import app.ray.billing.play.sources.database.AppDatabase
import app.ray.billing.play.sources.network.backend.models.Store
import com.android.billingclient.api.BillingClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Takes every data source ready-made; the secondary constructor builds them from a Context. The
 * three collectors in init are launched into the given scope at construction time and run for as
 * long as that scope lives.
 */
class ProductsRepository(
    override val analytics: Analytics,
    private val localDataSource: LocalDataSource,
    private val logger: AppLogger,
    private val playLocalDataSource: PlayDataSource,
    products: Map<String, List<BillingProductParams>>,
    private val remoteDataSource: PurchasesRemoteDataSource,
    override val scope: CoroutineScope,
): PurchaseRepository {

    /**
     * Product details cached by the Play data source, keyed by product id. sendPurchaseToServer
     * reads the current value without waiting, so a product's details must already be loaded
     * before it is registered.
     */
    private val productDetailsMap: StateFlow<HashMap<String, Product>> = playLocalDataSource.productDetailsMap

    /**
     * Maps each product-group name to the billing variants (product id, plan, offer, store) that
     * make up that group.
     */
    override var products: Map<String, List<BillingProductParams>> = products
        private set

    /**
     * Flat id lists over all groups and every store, computed once here. registerPurchases,
     * getProductType and checkReplaceability use them to classify the ids found on Play purchases.
     */
    private val inAppProductIds = collectProductIds(products, ProductKind.InApp)
    private val subscriptionProductIds = collectProductIds(products, ProductKind.Subscription)

    init {
        // Each backend emission is processed for in-apps and then subscriptions, and each pass
        // reads snapshots of stored and Play state through .value.
        remoteDataSource.purchasesFlow.onEach { activePlayListRemote ->
            logger.debug(tag, "remoteDataSource.ownedPurchases: inapps size=${activePlayListRemote.inApps}, subscriptions size=${activePlayListRemote.subscriptions}")

            for (s in listOf(ProductKind.InApp, ProductKind.Subscription)) {
                val currentPurchasesList: List<ProductItem>
                val localPlayPurchasesList: List<ProductPurchase>
                val serverPurchasesList: List<ProductItem>
                currentPurchasesList = when (s) {
                    ProductKind.Subscription -> localDataSource.subscriptionsState.value
                    ProductKind.InApp -> localDataSource.inAppsState.value
                }
                localPlayPurchasesList = when (s) {
                    ProductKind.Subscription -> playLocalDataSource.subscriptionPurchasesFlow.value
                    ProductKind.InApp -> playLocalDataSource.inAppPurchasesFlow.value
                }
                serverPurchasesList = when (s) {
                    ProductKind.Subscription -> activePlayListRemote.subscriptions
                    ProductKind.InApp -> activePlayListRemote.inApps
                }

                // The result is the backend items, with tokens and local flags refreshed from
                // Play, plus stored local-only entitlements that the backend has not reported yet.
                val purchases = combinePurchases(
                    currentPurchasesList,
                    serverPurchasesList,
                    localPlayPurchasesList)

                // Runs before storage is updated and awaits each acknowledgement in turn, so this
                // collector handles no further backend emission until all of them finish.
                acknowledgePurchasesAsync(serverPurchasesList)

                // Writing storage changes inAppsState or subscriptionsState, and that re-triggers
                // ownedProductsFlow.
                when (s) {
                    ProductKind.Subscription -> localDataSource.updateSubscriptions(purchases as List<SubscriptionStatus>)
                    ProductKind.InApp -> localDataSource.updateInApps(purchases as List<InAppStatus>)
                }
            }
        }.launchIn(scope)

        // When Play's subscription list changes, stored subscriptions are re-marked as local or
        // not. updateLocalPurchaseTokens mutates the item objects held in the state list, so the
        // same list is saved only when some flag flipped.
        playLocalDataSource.subscriptionPurchasesFlow.onEach { activePlayListLocal ->
            val purchases = localDataSource.subscriptionsState.value
            logger.debug(
                tag,
                "playSubscriptionPurchases: ${activePlayListLocal.size}, local: ${purchases.size}"
            )

            val changed = updateLocalPurchaseTokens(purchases, logger, activePlayListLocal)
            if (changed) {
                localDataSource.updateSubscriptions(purchases)
            } else {
                logger.debug(tag, "playSubscriptionPurchases: no changes")
            }
        }.launchIn(scope)

        // Same handling for in-apps, except that nothing is logged when no flag changed.
        playLocalDataSource.inAppPurchasesFlow.onEach { activePlayListLocal ->
            val purchases = localDataSource.inAppsState.value
            logger.debug(tag, "playInAppPurchases: ${activePlayListLocal.size}, local: ${purchases.size}")

            val changed = updateLocalPurchaseTokens(purchases, logger, activePlayListLocal)
            if (changed) {
                localDataSource.updateInApps(purchases)
            }
        }.launchIn(scope)
    }

    /**
     * Recomputed whenever either stored list emits. For each group, it collects the stored
     * entitlements whose product id matches one of the group's variants.
     */
    private val ownedProductsFlow = combine(
        localDataSource.inAppsState,
        localDataSource.subscriptionsState,
    ) { inApps, subscriptions ->
        val ownedProducts = products.mapValues { (name, group) ->
            logger.debug(tag, "ownedProducts: name=$name, inApps=${inApps.size}, subscriptions=${subscriptions.size}")
            val productGroup = ProductGroup(mutableListOf(), mutableListOf())
            for (productParams in group) {
                when (productParams.kind) {
                    ProductKind.Subscription -> {
                        // Matching here is by product id only, and base plan and offer are
                        // ignored. find takes the first stored item with that id, so a group
                        // listing two plans of one subscription adds that same item once for each
                        // plan.
                        val subscription = subscriptions.find { it.productId == productParams.productId }
                        subscription?.let {
                            productGroup.subscriptions.add(it)
                            logger.debug(tag, "ownedProducts: add subscription ${it.productId}")
                        }
                    }
                    ProductKind.InApp -> {
                        val inApp = inApps.find { it.productId == productParams.productId }
                        inApp?.let {
                            productGroup.inApps.add(it)
                            logger.debug(tag, "ownedProducts: add inApp ${it.productId}")
                        }
                    }
                }
            }
            // Picks the variant reported to analytics. The sizes counted are those of the whole
            // stored lists, not this group's. For example, if exactly one in-app "coins" is
            // stored, every group looks up "coins", and only the group that contains it gets a
            // non-null result. In-apps are checked first, so one in-app plus one subscription
            // leads to the in-app lookup.
            val purchase: BillingProductParams? = when {
                // The !! requires stored items to carry a productId.
                inApps.size == 1 -> findPurchase(name, inApps[0].productId!!)
                subscriptions.size == 1 -> findPurchase(
                    name, subscriptions[0].productId!!,
                    subscriptions[0].basePlanId, subscriptions[0].offerId)
                inApps.isEmpty() && subscriptions.isEmpty() -> null
                else -> {
                    // Two or more stored entitlements of one kind, or two or more subscriptions
                    // with no in-app, end here: the error is logged and null is reported.
                    logger.error(tag, "More than one active purchase for product $name", IllegalStateException())
                    null
                }
            }
            // Runs for every group on every emission, including groups with nothing owned.
            analytics.updateProducts(tag, name, purchase)

            productGroup
        }.filter { (_, productGroup) -> productGroup.hasProducts(true) }
        ownedProducts
    }

    /**
     * Builds the default sources. The deviceId and userId defaults are evaluated only when the
     * caller omits them. The Play source receives only the Google-store ids of each kind, and it
     * creates its BillingClient through the factory lambda, which sets its listener and enables
     * pending purchases.
     */
    constructor(
        context: Context,
        analytics: Analytics,
        appName: String?,
        appVersionCode: Long,
        appVersionName: String?,
        backendUrl: String,
        logger: AppLogger,
        products: Map<String, List<BillingProductParams>>,
        scope: CoroutineScope,
        deviceId: String = DeviceIdProvider(logger).getDeviceId(context),
        userId: String = UserPreferences.getUserId(context),
    ) : this(
        analytics,
        PurchasesLocalDataSource(AppDatabase.getDatabase(context), logger, scope),
        logger,
        PlayLocalDataSource(
            collectStoreProductIds(products, ProductKind.Subscription, Store.Google),
            collectStoreProductIds(products, ProductKind.InApp, Store.Google),
            { listener ->
                BillingClient.newBuilder(context)
                    .setListener(listener)
                    .enablePendingPurchases().build()
            },
            logger,
            scope,
        ),
        products,
        PurchasesRemoteDataSource(
            appName, context.packageName, appVersionCode, appVersionName,
            backendUrl, deviceId, logger, userId
        ),
        scope,
    )

    /**
     * Requires an exact match on id, plan and offer, with null equal to null. The !! throws if the
     * group name is not a key of products.
     */
    override fun findPurchase(
        product: String,
        productId: String,
        basePlanId: String?,
        offerId: String?
    ): BillingProductParams? {
        val products = this.products[product]!!

        return products.firstOrNull { it.productId == productId && it.basePlanId == basePlanId && it.offerId == offerId }
    }

    /**
     * Returns the same flow instance each time. combine yields a cold flow, so each collector runs
     * the grouping and the analytics calls separately.
     */
    override fun getOwnedProductsFlow() = ownedProductsFlow

    /**
     * Checks for conflicts before any Play UI appears. Each refusal goes through
     * buildFailureResult, so it is logged to analytics. On success it returns the Play purchase
     * for the product, but only after syncing.
     */
    override suspend fun launchBillingFlow(
        activity: Activity,
        product: BillingProductParams,
        oldPurchaseToken: String?,
    ): OperationResult<ProductPurchase, PurchaseResult> {
        // Backend view: an active stored entitlement exists, with an exact plan and offer match
        // for subscriptions.
        val isProductOnLocalDataSource = isLocalPurchase(
            localDataSource.subscriptionsState.value,
            localDataSource.inAppsState.value,
            product
        )
        // Play view: any Play purchase of either kind lists the id, whatever its plan or offer.
        // For example, if Play holds "pro" on plan monthly and the user buys "pro" yearly, the
        // Play check is true and the backend check is false, so the call returns
        // AlreadyOnLocalPlay.
        val isProductOnPlayLocalDataSource = isLocalPlayPurchase(getAllLocalPurchases(), product.productId)

        // Used only in logs. Id "pro", plan "monthly" and offer "intro" give "pro.monthly.intro";
        // with no offer the label is "pro.monthly".
        val productStr = when (product.kind) {
            ProductKind.Subscription -> if (product.offerId != null)
                "${product.productId}.${product.basePlanId}.${product.offerId}"
            else "${product.productId}.${product.basePlanId}"
            ProductKind.InApp -> product.productId
        }

        logger.debug(tag, "$productStr - isProductOnLocalDataSource: $isProductOnLocalDataSource, isProductOnPlayLocalDataSource: $isProductOnPlayLocalDataSource")

        // Token sent to analytics on refusal. A stored subscription with the exact plan and offer
        // is tried first, then a stored in-app with the same id; the token is null when neither
        // exists.
        val purchaseToken = localDataSource.subscriptionsState.value.find {
            it.productId == product.productId && it.basePlanId == product.basePlanId && it.offerId == product.offerId
        }?.purchaseToken ?: localDataSource.inAppsState.value.find {
            it.productId == product.productId
        }?.purchaseToken

        // Is this product already owned by the user?
        if (isProductOnPlayLocalDataSource && isProductOnLocalDataSource) {
            logger.error(tag, "You cannot buy a product that is already owned: $productStr. This is an error in the application trying to use Google Play Billing.", IllegalStateException())

            return buildFailureResult(
                product, purchaseToken, PurchaseResult.AlreadyOnLocalPlayAndOnServer
            )
        }

        // Is this product owned in Play, but not registered on the server?
        if (isProductOnPlayLocalDataSource && !isProductOnLocalDataSource) {
            logger.error(tag, "The Google Play Billing Library APIs indicate that product $productStr is already owned, but the purchase token is not registered with the server. There might be an issue registering the purchase token.", IllegalStateException())

            return buildFailureResult(
                product, purchaseToken, PurchaseResult.AlreadyOnLocalPlay
            )
        }

        // Is this product registered on the server, but not owned in Play?
        if (!isProductOnPlayLocalDataSource && isProductOnLocalDataSource) {
            logger.warn(tag, "WHOA! The server says that the user already owns this item: $productStr. This could be from another Google account. You should warn the user that they are trying to buy something from Google Play that they might already have access to from another purchase, possibly from a different Google account on another device.\nYou can choose to block this purchase.\nIf you are able to cancel the existing subscription on the server, you should allow the user to subscribe with Google Play, and then cancel the subscription after this new subscription is complete. This will allow the user to seamlessly transition their payment method from an existing payment method to this Google Play account.")

            return buildFailureResult(
                product, purchaseToken, PurchaseResult.AlreadyOnServer
            )
        }

        // Replacement is checked only when the caller supplies the old token, and only against
        // stored subscriptions and Play subscription purchases.
        if (oldPurchaseToken != null) {
            when (checkReplaceability(
                localDataSource.subscriptionsState.value,
                playLocalDataSource.subscriptionPurchasesFlow.value, oldPurchaseToken)) {
                // Only a replaceable old subscription lets the flow continue to the purchase.
                ReplaceStatus.Replaceable -> {}

                ReplaceStatus.NotOnLocalPlay ->
                    return buildFailureResult(
                        product, purchaseToken, PurchaseResult.ReplaceableSubscriptionNotOnLocalPlay
                    )

                ReplaceStatus.NotOnServer ->
                    return buildFailureResult(
                        product, purchaseToken, PurchaseResult.ReplaceableSubscriptionNotOnServer
                    )

                ReplaceStatus.AlreadyOwnedByAnotherAccount ->
                    return buildFailureResult(
                        product, purchaseToken, PurchaseResult.ReplaceableSubscriptionAlreadyOwnedByAnotherAccount
                    )

                ReplaceStatus.NotSubscription ->
                    return buildFailureResult(
                        product, purchaseToken, PurchaseResult.ReplaceablePurchaseNotSubscription
                    )
            }
        }

        // oldPurchaseToken is passed through unchanged, and it is null for an ordinary purchase.
        val purchasesOprResult = playLocalDataSource.buy(activity, product, oldPurchaseToken)
        return when (purchasesOprResult) {
            is OperationResult.Failure -> {
                OperationResult.Failure(purchasesOprResult.error)
            }
            is OperationResult.Success -> {
                val purchases = purchasesOprResult.value
                val pp =
                    purchases.find { purchase -> purchase.products.contains(product.productId) }
                pp ?: return OperationResult.Failure(PurchaseResult.ProductNotOwned)
                // A purchase completed in Play still comes back as a failure when registration or
                // refresh fails, with the sync error wrapped in SyncPurchasesError.
                when (val oprResult = syncOwnedProducts()) {
                    is OperationResult.Success -> OperationResult.Success(pp)
                    is OperationResult.Failure -> OperationResult.Failure(PurchaseResult.SyncPurchasesError(oprResult.error))
                }
            }
        }
    }

    /**
     * Reconciles Play purchases with the backend: unknown tokens are registered, and otherwise the
     * backend is asked to refresh.
     */
    override suspend fun syncOwnedProducts(): OperationResult<Unit, BillingResult> {
        logger.debug(tag, "syncOwnedProducts")
        // check if we need to query billing client
        val products = this.products
        // Play is queried only if some group has at least one Google-store variant. Otherwise the
        // comparison below uses whatever the Play source already holds.
        var queryPurchases = false
        if (products.isNotEmpty()) {
            for (kv in products) {
                if (kv.value.isEmpty()) continue
                if (kv.value.any { it.store == Store.Google }) {
                    queryPurchases = true
                    break
                }
            }
        }
        if (queryPurchases) {
            // Its success value is not read; purchases are taken from getAllPurchases further
            // down.
            val purchases = playLocalDataSource.queryAllPurchases()
            when (purchases) {
                is OperationResult.Success -> {
                    logger.debug(tag, "syncOwnedProducts: query purchases success")
                }
                is OperationResult.Failure -> {
                    // This when must cover every SyncError case, so adding a case to SyncError
                    // requires a mapping here.
                    val syncError = when (purchases.error) {
                        SyncError.BillingUnavailable -> BillingResult.BillingUnavailableError
                        SyncError.ServiceUnavailable -> BillingResult.ServiceUnavailableError
                        SyncError.FeatureNotSupported -> BillingResult.ProductDetailsFeatureNotSupported
                        SyncError.ServiceDisconnected -> BillingResult.ServiceDisconnectedError
                        SyncError.Error -> BillingResult.InternalPlayError
                        SyncError.Closed -> BillingResult.BillingClosed
                        SyncError.NetworkError -> BillingResult.NetworkError
                        SyncError.Disconnected -> BillingResult.BillingDisconnected
                    }

                    return OperationResult.Failure(
                        syncError
                    )
                }
            }
        }
        // Tokens of every stored entitlement of both kinds, including null entries.
        val currentTokens = mutableListOf<ProductItem>().apply {
            addAll(localDataSource.inAppsState.value)
            addAll(localDataSource.subscriptionsState.value)
        }.map { product -> product.purchaseToken }

        // Play purchases whose token the stored state does not know yet.
        val newPurchases = playLocalDataSource.getAllPurchases()
            .filter { it.purchaseToken !in currentTokens }

        // if new owned item exists, register it; otherwise refresh purchases from the server
        return if (newPurchases.isEmpty()) {
            logger.debug(tag, "syncOwnedProducts: update purchases")
            // Returns Success without reading anything from updatePurchases. Refreshed data
            // arrives through purchasesFlow, which is collected in init.
            remoteDataSource.updatePurchases()
            OperationResult.Success(Unit)
        } else {
            // Registers each new purchase in turn; any per-product error makes the whole sync
            // fail.
            val oprResult = registerPurchases(newPurchases)
            when (oprResult) {
                is OperationResult.Failure -> OperationResult.Failure(oprResult.error)
                is OperationResult.Success -> OperationResult.Success(Unit)
            }
        }
    }

    override suspend fun getProductDetails(product: String): OperationResult<Product, ClientError> {
        return playLocalDataSource.getProductDetails(product)
    }

    /**
     * Subscription purchases come first, then in-apps.
     */
    private fun getAllLocalPurchases(): List<ProductPurchase> {
        return playLocalDataSource.subscriptionPurchasesFlow.value + playLocalDataSource.inAppPurchasesFlow.value
    }

    /**
     * Subscription ids are tested first, so an id configured as both kinds counts as a
     * subscription. An unknown id throws IllegalStateException through error(), but
     * registerPurchases only passes ids that already passed these checks.
     */
    private fun getProductType(productId: String): ProductKind {
        return when {
            isSubscriptionProduct(productId) -> {
                ProductKind.Subscription
            }
            isInAppProduct(productId) -> {
                ProductKind.InApp
            }
            else -> {
                error("Can not define type for product $productId")
            }
        }
    }

    private fun isInAppProduct(productId: String) = productId in inAppProductIds
    private fun isSubscriptionProduct(productId: String) = productId in subscriptionProductIds

    /**
     * Each refusal in launchBillingFlow is logged to analytics with the backend user id and the
     * token, when one was found.
     */
    private fun buildFailureResult(
        product: BillingProductParams,
        purchaseToken: String?,
        purchaseResult: PurchaseResult,
    ): OperationResult.Failure<PurchaseResult> {
        val failure = OperationResult.Failure (purchaseResult)
        analytics.logBuyError(tag, purchaseResult, product, remoteDataSource.userId, purchaseToken)

        return failure
    }

    /**
     * Decides whether the Play subscription holding purchaseToken may be replaced. In order, it
     * requires the purchase in Play, a configured subscription id on it, a backend record, and no
     * alreadyOwned flag.
     */
    private fun checkReplaceability(
        serverPurchasesList: List<SubscriptionStatus>?,
        localPurchasesList: List<ProductPurchase>,
        purchaseToken: String,
    ): ReplaceStatus {
        val (serverPurchase, localPurchase) = Pair(
            serverPurchasesList?.find { it.purchaseToken == purchaseToken },
            localPurchasesList.find { it.purchaseToken == purchaseToken }
        )

        if (localPurchase == null) {
            logger.error(tag, "You cannot replace a product that is NOT already owned: $purchaseToken. This is an error in the application trying to use Google Play Billing.", IllegalStateException())
            return ReplaceStatus.NotOnLocalPlay
        }

        // Counts as a subscription if any product id on the Play purchase is a configured
        // subscription id.
        if (localPurchase.products.any { isSubscriptionProduct(it) }) {
            if (serverPurchase == null) {
                logger.info(tag, "Refusing to replace the old product because it is not registered with the server. Instead just buy the new product as an original purchase. The old product might already be owned by a different app account, and we should not transfer the subscription without user permission.")
                return ReplaceStatus.NotOnServer
            } else if (serverPurchase.alreadyOwned) {
                logger.info(tag, "The old subscription is used by a different app account. However, it was paid for by the same Google account that is on this device.")
                return ReplaceStatus.AlreadyOwnedByAnotherAccount
            } else {
                return ReplaceStatus.Replaceable
            }
        } else {
            val products = localPurchase.products.run {
                var str: String? = null
                for (element in this) {
                    str = if (str == null) element else str + element + ", "
                }
                str?.dropLast(2)
            }
            logger.error(tag, "You cannot replace a product that is NOT a subscription with a subscription. Subscription to replace token=$purchaseToken, products=$products.", IllegalStateException())
            return ReplaceStatus.NotSubscription
        }
    }

    /**
     * The backend list is the base of the result. Its items are mutated in place by
     * updateLocalPurchaseTokens whenever Play holds any purchase.
     */
    private fun combinePurchases(
        currentPurchases: List<ProductItem>,
        newPurchases: List<ProductItem>,
        activeLocalPlayPurchases: List<ProductPurchase>
    ): MutableList<ProductItem> {
        val purchases = mutableListOf<ProductItem>()

        if (activeLocalPlayPurchases.isNotEmpty()) {
            updateLocalPurchaseTokens(newPurchases, logger, activeLocalPlayPurchases)
        }

        purchases.addAll(newPurchases)

        // keep local products if the server hasn't updated
        if (activeLocalPlayPurchases.isNotEmpty() && currentPurchases.isNotEmpty()) {
            // A stored item is kept only if it is active, flagged local, matched by a Play
            // purchase with the same id and token, and missing from the backend list by id. For
            // example, stored "coins" with token T, Play holding "coins" with T, and an empty
            // backend list keep "coins".
            currentPurchases.filter { it.isEntitlementActive && it.isLocalPurchase }
                .forEach { product ->
                    activeLocalPlayPurchases
                        .filter { it.products.contains(product.productId) && it.purchaseToken == product.purchaseToken }
                        .forEach { _ ->
                            if (newPurchases.none { it.productId == product.productId }) {
                                purchases.add(product)
                            }
                        }
                }
        }

        return purchases
    }

    /**
     * A failed purchase does not stop the rest. Errors are keyed by product id, so a later failure
     * for the same id overwrites an earlier one.
     */
    private suspend fun registerPurchases(purchases: List<ProductPurchase>): OperationResult<Unit, BillingResult> {
        val errors: MutableMap<String, RegistrationError> = mutableMapOf()

        purchases.forEach { purchase ->
            logger.debug(tag, "registerPurchases: $purchase")
            // Uses the first id on the purchase that is configured as either kind.
            val productId = purchase.products.find { isSubscriptionProduct(it) || isInAppProduct(it) }
            if (productId == null) {
                analytics.logUnexpectedProduct(tag, purchase)
                // A purchase with no configured id is keyed by its first product id, which
                // requires a non-empty product list.
                errors[purchase.products[0]] = RegistrationError.InvalidPurchase
            } else {
                val token = purchase.purchaseToken
                logger.debug(tag, "registerPurchases: productId=$productId, token=$token")

                val productKind = getProductType(productId)
                // Store is always Google here, because only Play purchases reach this path.
                when (val result =
                    sendPurchaseToServer(productId, token, productKind,"TODO", Store.Google)
                ) {
                    is OperationResult.Failure -> {
                        errors[productId] = result.error
                    }
                    is OperationResult.Success -> {
                    }
                }
            }
        }

        return if (errors.isNotEmpty()) {
            OperationResult.Failure(BillingResult.RegistrationErrors(errors))
        } else {
            OperationResult.Success(Unit)
        }
    }

    /**
     * Adds price data and the analytics session id to the registration. The details for productId
     * must already be in productDetailsMap.
     */
    private suspend fun sendPurchaseToServer(
        productId: String,
        token: String,
        productKind: ProductKind,
        payload: String,
        store: Store
    ): OperationResult<Unit, RegistrationError> {
        val product = productDetailsMap.value[productId]!!
        val price = when (productKind) {
            // Subscriptions are sent with no price and no currency.
            ProductKind.Subscription -> null
            // Converts micros to units: 4990000 micros gives 4.99.
            ProductKind.InApp -> product.price!!.priceAmountMicros / 1e6f
        }
        val currency = when (productKind) {
            ProductKind.Subscription -> null
            ProductKind.InApp -> product.price!!.priceCurrencyCode
        }

        // -1 is sent when analytics has no session.
        val analyticsId = analytics.getSessionId() ?: -1L

        return remoteDataSource.registerPurchase(
            productId = productId,
            token = token,
            productKind = productKind,
            price = price,
            currency = currency,
            appsId = analyticsId,
            payload = payload,
            store = store
        )
    }

    /**
     * Despite the name, acknowledgements run one at a time, each awaited in turn. Items with a
     * null store are treated as Google.
     */
    private suspend fun acknowledgePurchasesAsync(purchases: List<ProductItem>) {
        purchases
            .filter { it.purchaseToken != null }
            .forEach { purchase ->
                if (purchase.store != null && purchase.store != Store.Google) {
                    logger.info(tag, "skip purchase acknowledge for store ${purchase.store}")
                } else {
                    val start = Clock.now()
                    playLocalDataSource.acknowledgePurchase(purchase.purchaseToken!!)
                    logger.debug(tag, "acknowledgePurchase costs ${Clock.now() - start} millis")
                }
            }
    }

    companion object {
        /**
         * Whether the backend reports the product active: a subscription with the same plan and
         * offer, or an in-app with the same id.
         */
        private fun isLocalPurchase(
            subscriptions: List<SubscriptionStatus>,
            inApps: List<InAppStatus>,
            product: BillingProductParams,
        ): Boolean = when (product.kind) {
            ProductKind.Subscription -> subscriptions.any {
                it.isEntitlementActive && it.productId == product.productId &&
                    it.basePlanId == product.basePlanId && it.offerId == product.offerId
            }
            ProductKind.InApp -> inApps.any { it.isEntitlementActive && it.productId == product.productId }
        }

        /**
         * True if any Play purchase lists the id, regardless of plan or offer.
         */
        private fun isLocalPlayPurchase(purchases: List<ProductPurchase>, productId: String): Boolean =
            purchases.any { productId in it.products }

        private fun collectProductIds(
            products: Map<String, List<BillingProductParams>>,
            productKind: ProductKind,
        ): List<String> {
            // Ids are concatenated in map order. An id that appears in several groups or plans
            // stays duplicated.
            return products.values.fold(listOf()) { acc, list -> acc + list.filter { it.kind == productKind }
                .map { product -> product.productId } }
        }

        /**
         * Same as collectProductIds, but limited to one store; it feeds the Play data source.
         */
        private fun collectStoreProductIds(
            products: Map<String, List<BillingProductParams>>,
            productKind: ProductKind,
            store: Store,
        ): List<String> {
            return products.values.fold(listOf()) { acc, list -> acc + list.filter { it.kind == productKind && it.store == store }
                .map { product -> product.productId } }
        }

        /**
         * For each stored item it scans every Play purchase, and the last one listing the item's
         * id supplies the token. Flag and token are written only when the flag flips. For example,
         * an item flagged false whose id Play lists with token T2 becomes local with T2, and the
         * function returns true. If Play stops listing it, the flag turns false and the token is
         * left unchanged.
         */
        private fun updateLocalPurchaseTokens(
            currentPurchases: List<ProductItem>,
            logger: AppLogger,
            activePlayListLocal: List<ProductPurchase>,
        ): Boolean {
            var billingDataChanged = false
            currentPurchases.forEach { product ->
                var isLocalPurchase = false
                var purchaseToken = product.purchaseToken
                activePlayListLocal.forEach { purchase ->
                    if (purchase.products.contains(product.productId)) {
                        purchaseToken = purchase.purchaseToken
                        isLocalPurchase = true

                        logger.debug(tag, "updateLocalPurchaseTokens: $product is local")
                    }
                }
                if (product.isLocalPurchase != isLocalPurchase) {
                    product.isLocalPurchase = isLocalPurchase
                    product.purchaseToken = purchaseToken
                    billingDataChanged = true

                    logger.debug(tag, "updateLocalPurchaseTokens: change $product isLocalPurchase to $isLocalPurchase")
                }
            }
            return billingDataChanged
        }
    }
}

/**
 * Single tag used by every log and analytics call in this file.
 */
private const val tag = "ProductsRepository"
