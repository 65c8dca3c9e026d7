package app.core

import android.app.Activity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * The app's premium state and purchases, as the screens read them. BillingManager implements it
 * over a BillingDataSource; DaggerAppComponent binds it as the application's billing repository.
 * The default members are the other names under which callers read the same state.
 */
interface BillingRepository {
    suspend fun queryProductDetails(productId: String): OperationResult<Product, ClientError>

    suspend fun launchPurchase(
        activity: Activity,
        params: BillingProductParams,
        productId: String,
    ): OperationResult<ProductPurchase, PurchaseResult>

    /**
     * Owned products by product group; a group without an active purchase is absent.
     */
    fun getProductsFlow(): Flow<Map<String, ProductGroup>>

    fun getPremiumState(): StateFlow<Boolean>

    suspend fun restorePurchases(): OperationResult<Unit, BillingResult>

    fun getPriceIds(
        purchaseDurations: List<PurchaseDuration>,
        preselectLifetime: Boolean,
    ): Map<PurchaseDuration, PriceIds2>

    fun isPremium(): Boolean

    /**
     * True when the billing sources hold an active purchase, without the developer override.
     */
    fun hasPurchases(): Boolean

    fun premiumState(): StateFlow<Boolean> = getPremiumState()

    fun observeVipStatus(): Flow<Boolean> = getPremiumState()

    fun isPremiumActiveFlow(): StateFlow<Boolean> = getPremiumState()

    fun getPremiumStatus(): StateFlow<Boolean> = getPremiumState()

    val showShadow: Flow<Boolean> get() = getPremiumState()

    val isPurchased: Boolean get() = isPremium()

    fun hasPremium(): Boolean = isPremium()

    fun getProducts(): Flow<Map<String, ProductGroup>> = getProductsFlow()

    fun productGroups(): Flow<Map<String, ProductGroup>> = getProductsFlow()

    suspend fun getProduct(productId: String): OperationResult<Product, ClientError> =
        queryProductDetails(productId)

    suspend fun purchase(
        activity: Activity,
        purchaseDescription: BillingProductParams,
    ): OperationResult<ProductPurchase, PurchaseResult> =
        launchPurchase(activity, purchaseDescription, purchaseDescription.productId)

    fun loadProducts(types: List<SubscriptionType>, isPromo: Boolean): Map<SubscriptionType, PriceIds2> =
        getPriceIds(types, isPromo)
}

typealias BillingRepository2 = BillingRepository

typealias RealBillingRepository = BillingRepository

typealias PurchaseDuration = SubscriptionType

/**
 * Catalogue entry by price type for one duration; null where the flavor sells none.
 */
typealias PriceIds2 = Map<PriceType, ProductCatalog?>
