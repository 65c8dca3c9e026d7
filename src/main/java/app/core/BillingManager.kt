/*
 * Exposes billing state and purchase actions by delegating to a BillingDataSource, and caches
 * premium status for synchronous checks. Construction starts two collectors on the IO dispatcher.
 * One copies the combined premium StateFlow into a field. The other records whether the
 * owned-products map contains the "premium" key. Product queries, purchase launch and restore pass
 * straight through to the data source, while the price types offered depend on the sale checkers.
 */
package app.core

import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn

class BillingManager(
    private val productsRepository: BillingDataSource,
    private val debugBillingStorage: PremiumPrefs,
    private val firstDaySaleStorage: FirstDaySaleChecker,
    private val thirdDaySaleStorage: ThirdDaySaleChecker,
) : BillingRepository2 {
    /**
     * Last value seen from getPremiumState; stays false until the collector started in init
     * delivers, so isPremium can briefly lag the flows.
     */
    private var premium: Boolean = false

    /**
     * Whether the billing sources hold the premium group, without the debug override.
     */
    private var purchased: Boolean = false

    private val durationMapper = PriceIdResolver()

    init {
        getPremiumState()
            .onEach { premium = it }
            .launchIn(CoroutineScope(Dispatchers.IO))
        productsRepository.getOwnedProductsFlow()
            .onEach { purchased = it.contains("premium") }
            .launchIn(CoroutineScope(Dispatchers.IO))
    }

    override suspend fun queryProductDetails(productId: String) =
        productsRepository.getProductDetails(productId)

    override suspend fun launchPurchase(
        activity: Activity,
        params: BillingProductParams,
        productId: String
    ) = productsRepository.launchBillingFlow(activity, params, null)

    override fun getProductsFlow(): Flow<Map<String, ProductGroup>> =
        productsRepository.getOwnedProductsFlow()

    /**
     * Each call builds a new eagerly shared StateFlow in its own IO scope, so the one collected in
     * init differs from ones returned to callers. A non-null debug flag wins, e.g. debug false
     * hides an owned "premium" group.
     */
    override fun getPremiumState(): StateFlow<Boolean> {
        val billingFlow = productsRepository.getOwnedProductsFlow()
        val billingPremium = flow {
            billingFlow.collect { productsMap ->
                emit(productsMap.contains("premium"))
            }
        }

        // A debug override, when set, takes precedence over the billing state
        return combine(
            debugBillingStorage.premiumFlow,
            billingPremium,
        ) { debugPremium, billingPremium ->
            debugPremium ?: billingPremium
        }.stateIn(
            CoroutineScope(Dispatchers.IO),
            started = SharingStarted.Eagerly,
            initialValue = false
        )
    }


    override suspend fun restorePurchases(): OperationResult<Unit, BillingResult> {
        return productsRepository.syncOwnedProducts()
    }

    override fun getPriceIds(
        purchaseDurations: List<PurchaseDuration>,
        preselectLifetime: Boolean
    ): Map<PurchaseDuration, PriceIds2> {
        // Sale prices join origin prices when either the first-day or third-day checker reports
        // eligibility.
        val priceType = if (firstDaySaleStorage.isEligibleForSale() || thirdDaySaleStorage.isEligibleForSale()) {
            listOf(PriceType.Origin, PriceType.Sale)
        } else {
            listOf(PriceType.Origin)
        }

        return durationMapper.priceIdsByDuration(purchaseDurations, priceType, preselectLifetime)
    }

    override fun isPremium(): Boolean = premium

    override fun hasPurchases(): Boolean = purchased
}
