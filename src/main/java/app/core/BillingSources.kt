package app.core

import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * Google Play's side of billing: product details and the purchases Play holds on this device.
 * PlayLocalDataSource implements it over the Play Billing client.
 */
interface PlayDataSource {
    val subscriptionPurchasesFlow: StateFlow<List<ProductPurchase>>
    val inAppPurchasesFlow: StateFlow<List<ProductPurchase>>
    val productDetailsMap: StateFlow<HashMap<String, Product>>

    suspend fun getProductDetails(productId: String): OperationResult<Product, ClientError>

    /**
     * offerToken, when given, is the purchase token of the subscription that the purchase replaces.
     */
    suspend fun buy(
        activity: Activity,
        params: BillingProductParams,
        offerToken: String?,
    ): OperationResult<List<ProductPurchase>, PurchaseResult>

    suspend fun acknowledgePurchase(purchaseToken: String)

    fun getAllPurchases(): List<ProductPurchase>

    suspend fun queryAllPurchases(): OperationResult<Unit, QueryPurchasesError>
}

/**
 * The purchases stored on the device, as the backend last reported them.
 */
interface LocalDataSource {
    val subscriptionsState: StateFlow<List<SubscriptionStatus>>
    val inAppsState: StateFlow<List<InAppStatus>>

    suspend fun updateSubscriptions(subs: List<SubscriptionStatus>)

    suspend fun updateInApps(inApps: List<InAppStatus>)
}

/**
 * The billing backend: the user's purchases, and registration of new ones.
 */
interface PurchasesDataSource {
    val userId: String
    val purchasesFlow: Flow<ProductGroup>

    suspend fun updatePurchases(): OperationResult<Unit, PurchaseStatusError>

    suspend fun registerPurchase(
        productId: String,
        token: String,
        productKind: ProductKind,
        price: Float?,
        currency: String?,
        appsId: Long,
        payload: String,
        store: app.ray.billing.play.sources.network.backend.models.Store,
    ): OperationResult<Unit, PurchaseError>
}

/**
 * Purchases of the app's product groups from all sources (ProductsRepository). DaggerAppComponent
 * binds it as BillingDataSource.
 */
interface BillingDataSource {
    val analytics: Analytics
    val scope: CoroutineScope
    val products: Map<String, List<BillingProductParams>>

    fun findPurchase(
        product: String,
        productId: String,
        basePlanId: String? = null,
        offerId: String? = null,
    ): BillingProductParams?

    fun getOwnedProductsFlow(): Flow<Map<String, ProductGroup>>

    suspend fun launchBillingFlow(
        activity: Activity,
        product: BillingProductParams,
        oldPurchaseToken: String?,
    ): OperationResult<ProductPurchase, PurchaseResult>

    suspend fun syncOwnedProducts(): OperationResult<Unit, BillingResult>

    suspend fun getProductDetails(product: String): OperationResult<Product, ClientError>
}

typealias PurchaseRepository = BillingDataSource
typealias ProductsRepositoryApi = BillingDataSource

/**
 * Billing events; BillingAnalytics writes them to the debug log.
 */
interface Analytics {
    fun getSessionId(): Long?

    fun updateProducts(tag: String, product: String, params: BillingProductParams?)

    fun logBuyError(tag: String, error: PurchaseResult, purchase: BillingProductParams, userId: String, detail: String?)

    fun logUnexpectedProduct(tag: String, purchase: ProductPurchase)
}

interface BaseResult

interface PurchaseOutcome

abstract class BillingMessage

enum class ConnectionError { Disconnected, Closed }

/**
 * Why product details could not be had.
 */
enum class ClientError {
    ClientDisconnected,
    ClientClosed,
    UnsupportedFeature,
    BillingUnavailable,
    BillingServiceError,
    NetworkUnavailable,
    ServiceDisconnected,
    ServiceUnavailable,
    ProductNotFound,
}

enum class ProductDetailsFetchError {
    BillingUnavailable,
    Error,
    NetworkError,
    FeatureNotSupported,
    ServiceDisconnected,
    ServiceUnavailable,
}

/**
 * Why Play's purchases could not be queried.
 */
enum class QueryPurchasesError {
    Disconnected,
    Closed,
    FeatureNotSupported,
    ServiceDisconnected,
    ServiceUnavailable,
    BillingUnavailable,
    Error,
    NetworkError,
}

typealias SyncError = QueryPurchasesError

enum class PurchaseStatusError { DecodeError, ServerError }

/**
 * Why the backend did not register a purchase.
 */
enum class PurchaseError { Network, Decode, Server, InvalidProduct, UserNotFound, AlreadyOwned, InvalidPurchase }

typealias RegistrationError = PurchaseError

enum class ReplaceStatus { Replaceable, NotOnLocalPlay, NotOnServer, AlreadyOwnedByAnotherAccount, NotSubscription }

class InvalidResponseException : IllegalStateException("The billing backend answered without a body")
