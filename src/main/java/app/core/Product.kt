package app.core

import app.ray.billing.play.sources.network.backend.models.Store

/**
 * A store product as the app shows it: Play's product details mapped by ProductMappers. Amounts
 * are in micros of the currency.
 */
data class Product(
    val description: String,
    val name: String,
    val price: ProductPrice?,
    val productId: String,
    val productType: ProductType,
    val subscriptionOfferDetails: List<OfferDetails>?,
    val title: String,
) {
    data class ProductPrice(
        val priceAmountMicros: Long,
        val priceCurrencyCode: String,
        val formattedPrice: String,
    )

    data class OfferDetails(
        val basePlanId: String,
        val offerId: String?,
        val offerTags: List<String>,
        val offerToken: String,
        val pricingPhases: PricingPhases,
    )

    data class PricingPhases(val pricingPhaseList: List<PricingPhase>)

    data class PricingPhase(
        val billingPeriod: String,
        val priceAmountMicros: Long,
        val priceCurrencyCode: String,
        val formattedPrice: String,
    )
}

typealias ProductDetailsInfo = Product

/**
 * InApp and Subscription are Play's two product types; Premium is what a catalogue entry unlocks.
 */
enum class ProductType { InApp, Subscription, Premium }

enum class ProductKind { InApp, Subscription }

enum class PriceType { Origin, Sale }

/**
 * Where the paywall was opened from; stored by name in the paywall's and trial's intents.
 */
enum class PremiumSource { Common, Discount, HazardPerception, Onboarding }

sealed interface PurchaseType {
    data object Standard : PurchaseType

    /**
     * A subscription's base plan and, for a trial, its offer.
     */
    data class Promotion(val offer: String, val trial: String?) : PurchaseType
}

/**
 * What to buy: the product, and for a subscription its base plan and offer.
 */
data class BillingProductParams(
    val productId: String,
    val basePlanId: String?,
    val offerId: String?,
    val billingPeriod: String?,
    val kind: ProductKind,
    val store: Store = Store.Google,
)

/**
 * A purchase as Play reports it (PurchaseMapper).
 */
data class ProductPurchase(
    val isAcknowledged: Boolean,
    val isAutoRenewing: Boolean,
    val originalJson: String,
    val signature: String?,
    val products: List<String>,
    val purchaseState: Int,
    val purchaseTime: Long,
    val purchaseToken: String,
)

/**
 * Owned items of one product group.
 */
data class ProductGroup(
    val inApps: MutableList<InAppStatus>,
    val subscriptions: MutableList<SubscriptionStatus>,
) {
    /**
     * With activeOnly, only items whose entitlement is active count.
     */
    fun hasProducts(activeOnly: Boolean): Boolean =
        (inApps + subscriptions).any { !activeOnly || it.isEntitlementActive }

    /** The subscriptions, which the settings tab offers to manage. */
    val settings: List<SubscriptionStatus> get() = subscriptions

    fun getPrimaryProducts(): List<ProductItem> = inApps

    fun getSecondaryProducts(): List<ProductItem> = subscriptions
}

/**
 * The trial screen's purchase steps, read by TrialActivity.
 */
sealed interface PurchaseState {
    data class Ready(val product: BillingProductParams) : PurchaseState

    data class Success(val purchase: ProductPurchase) : PurchaseState

    data class Failed(val result: PurchaseResult) : PurchaseState
}
