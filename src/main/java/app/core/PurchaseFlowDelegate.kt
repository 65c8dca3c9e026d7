/*
 * Builds the paywall's plan list from the billing repository and tracks which plan is selected.
 * Construction launches load in the scope. Load fetches price ids for the three durations under
 * the price test's variant, prices each one from the store's product details, and publishes a
 * loading, error or loaded state through the config. The buy click reads the plans map that load
 * fills, so it does nothing until a load succeeds. Selecting a plan updates both the selected flow
 * and each shown plan's own flag.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * The paywall's plans: week, month and lifetime of the flavor's catalogue, each at its sale price
 * on a sale day (with the normal price struck through) and at its normal price otherwise, priced
 * from the store. One plan is selected; the action button buys it.
 */
class PurchaseFlowDelegate(
    private val billingRepository: BillingRepository,
    private val scope: CoroutineScope,
    private val onBuyClick: (BillingProductParams) -> Unit,
    private val onTermsOfServiceClick: () -> Unit,
    private val onPrivacyPolicyClick: () -> Unit,
    private val from: String,
    private val abTestManager: AbTestManager,
) {
    /**
     * select matches shown plans to durations by index, so this list and the loaded infos must
     * keep the same order.
     */
    private val durations = listOf(
        SubscriptionType.WeekSubscription,
        SubscriptionType.MonthSubscription,
        SubscriptionType.Lifetime,
    )

    private val selected = MutableStateFlow<SubscriptionType>(SubscriptionType.WeekSubscription)
    private val uiState = MutableStateFlow<PurchasesUiState>(PurchasesUiState.PurchasesLoadingState)
    /**
     * Replaced only after every duration is priced; a failed load leaves the previous map.
     */
    private var plans: Map<SubscriptionType, BillingProductParams> = emptyMap()

    private val config = PurchasesListConfig(
        uiState = uiState.asStateFlow(),
        onTermsClick = onTermsOfServiceClick,
        onPrivacyClick = onPrivacyPolicyClick,
        onActionClick = { plans[selected.value]?.let(onBuyClick) },
    )

    init {
        load()
    }

    fun products(): PurchasesListConfig = config

    fun selectedProduct(): StateFlow<SubscriptionType> = selected.asStateFlow()

    private fun load(): Job = scope.launch {
        uiState.value = PurchasesUiState.PurchasesLoadingState
        val priceIds = billingRepository.getPriceIds(durations, abTestManager.getVariant(AbTest.PriceTest))
        val loaded = mutableMapOf<SubscriptionType, BillingProductParams>()
        val infos = durations.map { duration ->
            val prices = priceIds[duration].orEmpty()
            // The sale price wins when present. With both sale and origin set, current is sale and
            // original is origin; with origin alone, there is no struck-through price.
            val current = (prices[PriceType.Sale] ?: prices[PriceType.Origin])?.toBillingProductParams()
            val original = prices[PriceType.Origin]?.takeIf { prices[PriceType.Sale] != null }?.toBillingProductParams()
            val currentPrice = current?.let { price(it) }
            // One duration without params or a store price turns the whole list into the error
            // state, whose retry runs load again.
            if (current == null || currentPrice == null) {
                uiState.value = PurchasesUiState.PurchasesErrorState(onRetryClick = { load() })
                return@launch
            }
            loaded[duration] = current
            info(duration, currentPrice, original?.let { price(it) })
        }
        plans = loaded
        uiState.value = PurchasesUiState.PurchasesLoadedState(infos)
    }

    /**
     * The plan's price: a one-time price, or the recurring phase of the plan's offer.
     */
    private suspend fun price(params: BillingProductParams): Product.PricingPhase? {
        // A failed details query gives null, which load treats as a failed plan.
        val product = OperationResults.value(billingRepository.queryProductDetails(params.productId)) ?: return null
        // A one-time price is used as is, with an empty billing period.
        product.price?.let { return Product.PricingPhase("", it.priceAmountMicros, it.priceCurrencyCode, it.formattedPrice) }
        val offers = product.subscriptionOfferDetails.orEmpty()
        // Takes the offer matching both base plan and offer id, else the first offer. Its last
        // pricing phase is taken as the recurring price.
        val offer = offers.firstOrNull { it.basePlanId == params.basePlanId && it.offerId == params.offerId }
            ?: offers.firstOrNull()
        return offer?.pricingPhases?.pricingPhaseList?.lastOrNull()
    }

    /**
     * Each plan's selected flag starts from the selection at load time; later changes go through
     * select.
     */
    private fun info(duration: SubscriptionType, current: Product.PricingPhase, original: Product.PricingPhase?) = PurchaseInfo(
        durationTitle = when (duration) {
            SubscriptionType.Lifetime -> DurationSpec.InfiniteDuration(UiText.Resource(R.string.purchase_lifetime))
            SubscriptionType.MonthSubscription -> DurationSpec.FixedDuration(1, UiText.Resource(R.string.purchase_month))
            else -> DurationSpec.FixedDuration(1, UiText.Resource(R.string.purchase_week))
        },
        currentPrice = UiText.Literal(current.formattedPrice),
        originalPrice = original?.let { UiText.Literal(it.formattedPrice) },
        durationDescription = UiText.Resource(
            when (duration) {
                SubscriptionType.Lifetime -> R.string.purchase_paid_once
                SubscriptionType.MonthSubscription -> R.string.purchase_paid_monthly
                else -> R.string.purchase_paid_weekly
            }
        ),
        saveText = original?.takeIf { it.priceAmountMicros > current.priceAmountMicros }?.let {
            // The saving in percent from micros, shown only when the original is dearer. For
            // example, 4990000 against 9990000 gives (1 - 0.4995) * 100 = 50.05, which rounds to
            // 50.
            val percent = ((1 - current.priceAmountMicros.toDouble() / it.priceAmountMicros) * 100).roundToInt()
            UiText.Resource(R.string.purchase_save, listOf(percent.toString()))
        },
        selected = StateFlows.create(duration == selected.value),
        isSubscription = duration.recurring,
        onClick = { select(duration) },
    )

    /**
     * Logs the choice with the paywall's source, then sets each shown plan's flag by its index in
     * durations. Before loading ends, only the flow changes.
     */
    private fun select(duration: SubscriptionType) {
        selected.value = duration
        ExamAnalytics.logPurchaseTypeClicked(from, duration.name)
        (uiState.value as? PurchasesUiState.PurchasesLoadedState)?.purchases?.forEachIndexed { index, info ->
            info.selected.value = durations[index] == duration
        }
    }
}
