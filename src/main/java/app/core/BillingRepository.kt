/*
 * Stands in for the Play billing client with canned data held in memory. getProductDetails, buy
 * and queryAllPurchases each wait 200 ms before answering. The catalogue is a fixed map of 32
 * products: every id suffix group gets one lifetime, one weekly, one monthly and one monthly-trial
 * product from the private helpers, so prices do not vary by suffix. buy appends a record to
 * either the in-app or the subscription state flow, whose read-only views let observers see
 * purchases as they are made, and getAllPurchases joins the two current lists.
 */
package app.core

import android.app.Activity
import app.core.OperationResult.Success
import app.core.Product.OfferDetails
import app.core.Product.PricingPhase
import app.core.Product.PricingPhases
import app.core.Product.ProductPrice
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

// Fake data source: serves a fixed product catalogue and keeps purchases in memory
class FakePlayDataSource: PlayDataSource {

    /**
     * Reads the catalogue's current value after the delay. Any id not among the keys, including a
     * differently spelled one, gives Failure(ClientError.ProductNotFound) rather than null or an
     * exception. For example "full_version.weekly.price_v3" returns the weekly product at $4.99.
     */
    override suspend fun getProductDetails(productId: String): OperationResult<Product, ClientError> {
        delay(200)
        val product = productDetailsMap.value[productId]
        return if (product != null) {
            Success(product)
        } else {
            OperationResult.Failure(ClientError.ProductNotFound)
        }
    }

    /**
     * The activity and offerToken are not used. Any kind other than ProductKind.InApp is stored as
     * a subscription. Records are added with MutableStateFlow.update, which applies the change
     * atomically, so concurrent buys do not lose entries, and collectors of the matching flow
     * receive the new list.
     */
    override suspend fun buy(activity: Activity, params: BillingProductParams, offerToken: String?): OperationResult<List<ProductPurchase>, PurchaseResult> {
        delay(200)
        if (params.kind == ProductKind.InApp) {
            inAppPurchases.update {
                // Appends without checking for duplicates, so buying twice adds two records. Every
                // record has the same orderId and purchaseToken, and its products list holds
                // params.productId.
                it + listOf(ProductPurchase(
                    isAcknowledged = true,
                    isAutoRenewing = false,
                    originalJson = "orderId",
                    null,
                    products = mutableListOf(params.productId),
                    0,
                    0L,
                    purchaseToken = "purchaseToken"
                ))
            }
        }  else {
            subscriptionPurchases.update {
                // Subscription records are created with isAutoRenewing = true, while in-app records use
                // false.
                it + listOf(ProductPurchase(
                    isAcknowledged = true,
                    isAutoRenewing = true,
                    originalJson = "orderId",
                    null,
                    products = mutableListOf(params.productId),
                    0,
                    0L,
                    purchaseToken = "purchaseToken"
                ))
            }
        }

        // Returns every purchase held, of both kinds, not just the one made by this call. After
        // one in-app buy and one subscription buy the list has two records, in-app first.
        return Success(getAllPurchases())
    }

    /**
     * Does nothing, since records are already created with isAcknowledged = true.
     */
    override suspend fun acknowledgePurchase(purchaseToken: String) {
    }

    /**
     * Only waits and reports success; purchases already live in the state flows, so there is
     * nothing to reload.
     */
    override suspend fun queryAllPurchases(): OperationResult<Unit, QueryPurchasesError> {
        delay(200)
        return Success(Unit)
    }

    /**
     * Starts empty and changes only through buy, so every new instance begins with no subscription
     * purchases.
     */
    private val subscriptionPurchases = MutableStateFlow(listOf<ProductPurchase>())
    override val subscriptionPurchasesFlow: StateFlow<List<ProductPurchase>> = subscriptionPurchases.asStateFlow()

    /**
     * Keys are matched exactly, so the trial id of the no_sale group must be written in its
     * shorter "t3d.pricev2" form. Each key is also passed as the product's id, which keeps key and
     * id equal. The helpers are member functions, so calling them here works even though they are
     * declared further down.
     */
    override val productDetailsMap: StateFlow<HashMap<String, Product>> = MutableStateFlow(
        hashMapOf(
            "full_version" to lifetimeProduct("full_version"),
            "full_version.weekly" to weeklySubscriptionProduct("full_version.weekly"),
            "full_version.monthly" to monthlySubscriptionProduct("full_version.monthly"),
            "full_version.monthly.trial_3d" to monthlyTrialProduct("full_version.monthly.trial_3d"),

            "full_version.price_v1" to lifetimeProduct("full_version.price_v1"),
            "full_version.weekly.price_v1" to weeklySubscriptionProduct("full_version.weekly.price_v1"),
            "full_version.monthly.price_v1" to monthlySubscriptionProduct("full_version.monthly.price_v1"),
            "full_version.monthly.trial_3d.price_v1" to monthlyTrialProduct("full_version.monthly.trial_3d.price_v1"),

            "full_version.price_v2" to lifetimeProduct("full_version.price_v2"),
            "full_version.weekly.price_v2" to weeklySubscriptionProduct("full_version.weekly.price_v2"),
            "full_version.monthly.price_v2" to monthlySubscriptionProduct("full_version.monthly.price_v2"),
            "full_version.monthly.trial_3d.price_v2" to monthlyTrialProduct("full_version.monthly.trial_3d.price_v2"),

            "full_version.price_v3" to lifetimeProduct("full_version.price_v3"),
            "full_version.weekly.price_v3" to weeklySubscriptionProduct("full_version.weekly.price_v3"),
            "full_version.monthly.price_v3" to monthlySubscriptionProduct("full_version.monthly.price_v3"),
            "full_version.monthly.trial_3d.price_v3" to monthlyTrialProduct("full_version.monthly.trial_3d.price_v3"),

            "full_version.price_v4" to lifetimeProduct("full_version.price_v4"),
            "full_version.weekly.price_v4" to weeklySubscriptionProduct("full_version.weekly.price_v4"),
            "full_version.monthly.price_v4" to monthlySubscriptionProduct("full_version.monthly.price_v4"),
            "full_version.monthly.trial_3d.price_v4" to monthlyTrialProduct("full_version.monthly.trial_3d.price_v4"),

            "full_version.price_v5" to lifetimeProduct("full_version.price_v5"),
            "full_version.weekly.price_v5" to weeklySubscriptionProduct("full_version.weekly.price_v5"),
            "full_version.monthly.price_v5" to monthlySubscriptionProduct("full_version.monthly.price_v5"),
            "full_version.monthly.trial_3d.price_v5" to monthlyTrialProduct("full_version.monthly.trial_3d.price_v5"),

            "full_version.price_v6" to lifetimeProduct("full_version.price_v6"),
            "full_version.weekly.price_v6" to weeklySubscriptionProduct("full_version.weekly.price_v6"),
            "full_version.monthly.price_v6" to monthlySubscriptionProduct("full_version.monthly.price_v6"),
            "full_version.monthly.trial_3d.price_v6" to monthlyTrialProduct("full_version.monthly.trial_3d.price_v6"),

            "full_version.price_v2.no_sale" to lifetimeProduct("full_version.price_v2.no_sale"),
            "full_version.weekly.price_v2.no_sale" to weeklySubscriptionProduct("full_version.weekly.price_v2.no_sale"),
            "full_version.monthly.price_v2.no_sale" to monthlySubscriptionProduct("full_version.monthly.price_v2.no_sale"),
            "full_version.monthly.t3d.pricev2.no_sale" to monthlyTrialProduct("full_version.monthly.t3d.pricev2.no_sale"),

        )).asStateFlow()

    /**
     * Takes a snapshot of both current lists at call time, in-app records before subscription
     * records; later buys do not change a list already returned.
     */
    override fun getAllPurchases(): List<ProductPurchase> = inAppPurchases.value + subscriptionPurchases.value

    /**
     * One-time product with a fixed price. The amount is the displayed price times 1,000,000, so
     * 19_990_000 matches "$19.99". Subscription helpers pass null here and put their prices in
     * offer phases instead.
     */
    private fun lifetimeProduct(productId: String) = Product(
        "Lifetime premium",
        "Lifetime premium",
        ProductPrice(19_990_000, "USD", "$19.99"),
        productId,
        ProductType.InApp,
        null,
        "Lifetime premium"
    )

    private val inAppPurchases = MutableStateFlow(listOf<ProductPurchase>())
    /**
     * Must stay after inAppPurchases: property initializers run in declaration order, so moving it
     * above would read the flow before it is set and fail.
     */
    override val inAppPurchasesFlow: StateFlow<List<ProductPurchase>> = inAppPurchases.asStateFlow()

    /**
     * One offer with a single recurring phase: "P1M" is an ISO 8601 period of one month, billed at
     * 9_990_000 ($9.99).
     */
    private fun monthlySubscriptionProduct(productId: String): Product {
       return Product(
            "Monthly subscription",
            "Monthly subscription",
            null,
            productId,
            ProductType.Subscription,
            listOf(
                OfferDetails("default",
                null,
                mutableListOf(),
                "offer_token",
                PricingPhases(
                    listOf(
                        PricingPhase(
                            "P1M",
                            9_990_000,
                            "USD",
                            "$9.99",
                        )
                    )
                )
            )),
            "Monthly subscription"
        )
    }

    /**
     * Offer "freetrial" has two phases in list order: a three-day "P3D" phase at 0 shown as
     * "Free", then monthly billing at 4_990_000 ($4.99), below the plain monthly $9.99.
     */
    private fun monthlyTrialProduct(productId: String): Product {
        return Product(
            "Monthly subscription",
            "Monthly subscription",
            null,
            productId,
            ProductType.Subscription,
            listOf(
                OfferDetails("default",
                    "freetrial",
                    mutableListOf(),
                    "offer_token",
                    PricingPhases(
                        listOf(
                            PricingPhase(
                                "P3D",
                                0,
                                "USD",
                                "Free",
                            ),
                            PricingPhase(
                                "P1M",
                                4_990_000,
                                "USD",
                                "$4.99",
                            )
                        )
                    )
            )),
            "Monthly subscription"
        )
    }

    /**
     * Single one-week "P1W" phase at 4_990_000 ($4.99), the same amount the trial product charges
     * per month. All subscription offers carry the same "offer_token" string.
     */
    private fun weeklySubscriptionProduct(productId: String): Product {
        return Product(
            "Weekly subscription",
            "Weekly subscription",
            null,
            productId,
            ProductType.Subscription,
            listOf(
                OfferDetails("default",
                null,
                mutableListOf(),
                "offer_token",
                PricingPhases(
                    listOf(
                        PricingPhase(
                            "P1W",
                            4_990_000,
                            "USD",
                            "$4.99",
                        ))
                )
            )),
            "Weekly subscription"
        )
    }
}
