/*
 * Drives a free-trial paywall for one monthly trial subscription type. On creation it logs the
 * screen view and asynchronously resolves the origin and sale products to fill the price flows,
 * which uiState bundles with the click handler. A click picks the sale product's params over the
 * origin ones and publishes them as a Ready purchase state. startPurchase takes an Activity and
 * such params, runs billing while the loading flag is set, then publishes Success or Failed and
 * reports most failures to Crashlytics and analytics.
 */
package com.exam.feature.paywall.presentation.trial.main

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.AbTest
import app.core.AbTestManager
import app.core.BillingProductParams
import app.core.BillingRepository
import app.core.ExamAnalytics
import app.core.OperationResults
import app.core.PriceType
import app.core.Product
import app.core.PurchaseResult
import app.core.PurchaseState
import app.core.SubscriptionType
import app.core.TrialScreenInfo
import app.core.UiText
import app.core.toUiText
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * analyticsFrom is passed as the source to every analytics event this class logs.
 */
class TrialScreenViewModel(
    private val analyticsFrom: String,
    private val billingRepository: BillingRepository,
    private val abTestManager: AbTestManager
): ViewModel() {
    /**
     * Shown as the current price; "..." is a placeholder kept until loadOffers finds a trial
     * price, and restored if that lookup fails.
     */
    private val trialPeriod = MutableStateFlow<UiText>(UiText.Literal("..."))
    /**
     * Shown as the original price; it stays null unless a sale product was resolved.
     */
    private val salePeriod = MutableStateFlow<UiText?>(null)
    private val isLoading = MutableStateFlow(false)

    /**
     * Both are written only by loadOffers and read only within it; each call overwrites them,
     * possibly with null.
     */
    private var originOffer: Product? = null
    private var saleOffer: Product? = null

    /**
     * null means nothing is pending; onStartTrialClick sets Ready, and startPurchase sets Success
     * or Failed.
     */
    private val purchaseState = MutableStateFlow<PurchaseState?>(null)
    val purchaseStateFlow = purchaseState.asStateFlow()

    /**
     * Built once and holds the flows themselves, so later value changes reach the screen without
     * rebuilding this object.
     */
    val uiState = TrialScreenInfo(
        currentPrice = trialPeriod,
        originalPrice = salePeriod,
        onStartTrialClick = ::onStartTrialClick,
        loading = isLoading
    )

    /**
     * Init blocks run after the property initializers above, so every flow exists before
     * loadOffers launches.
     */
    init {
        loadOffers()
        logScreenView()
    }

    private fun logScreenView() {
        ExamAnalytics.logTrialScreenOpened(analyticsFrom)
    }

    /**
     * Returns the state to null, its starting value.
     */
    fun clearPurchaseState() {
        purchaseState.value = null
    }

    fun onStartTrialClick(){
        val type = SubscriptionType.MonthTrial3DSubscription
        ExamAnalytics.logFreeTrialClicked(analyticsFrom, type.name)

        val productTypes = listOf(type)
        // Products are resolved again on each click for the current PriceTest variant, rather than
        // reusing the offers cached by loadOffers.
        val productsType =  billingRepository.loadProducts(
            productTypes, abTestManager.getVariant(AbTest.PriceTest)
        )

        // With no entry for this type, the click ends here and the state is unchanged.
        val productData = productsType[type] ?: return
        // Sale price takes precedence over the original one
        val params = productData[PriceType.Sale] ?: productData[PriceType.Origin]
        // If neither price entry exists, or the conversion yields null, no Ready state is
        // published.
        params?.toBillingProductParams()?.let {
            purchaseState.value = PurchaseState.Ready(it)
        }
    }

    /**
     * Returns the launched Job; because it is public, it can be called again to refresh both
     * offers.
     */
    fun loadOffers() = viewModelScope.launch {
        val type = SubscriptionType.MonthTrial3DSubscription
        val productsType = billingRepository.loadProducts(
            types = listOf(type), abTestManager.getVariant(AbTest.PriceTest)
        )
        val productData = productsType[type]

        // Each SKU is fetched separately, and the nullable result of OperationResults.value
        // becomes the offer.
        originOffer = productData?.get(PriceType.Origin)?.sku?.let { product ->
            val operationResult = billingRepository.getProduct(product)
            OperationResults.value(operationResult)
        }

        saleOffer = productData?.get(PriceType.Sale)?.sku?.let { saleProductId ->
            val operationResult = billingRepository.getProduct(saleProductId)
            OperationResults.value(operationResult)
        }

        // Without an origin offer nothing is updated, even when a sale offer was found.
        originOffer?.let { origin ->
            val offer = saleOffer ?: origin
            // The price comes from the "freetrial" offer's phase with ISO 8601 period P1M. For
            // example, with a sale present the current price shows the sale product's phase price
            // and the original price shows the origin product's.
            val trial = offer.subscriptionOfferDetails?.find {
                it.offerId == "freetrial"
            }?.pricingPhases?.pricingPhaseList?.find {
                it.billingPeriod == "P1M"
            }?.formattedPrice?.toUiText()
            trialPeriod.value = trial ?: UiText.Literal("...")

            // With a sale running, the original offer's value is shown alongside
            if (saleOffer != null) {
                // Assigned only when a sale exists; otherwise the flow keeps its previous value.
                salePeriod.value = origin.subscriptionOfferDetails?.find {
                    it.offerId == "freetrial"
                }?.pricingPhases?.pricingPhaseList?.find {
                    it.billingPeriod == "P1M"
                }?.formattedPrice?.toUiText()
            }
        }
    }

    /**
     * The loading flag is cleared in both the success and failure branches.
     */
    fun startPurchase(act: Activity, purchaseDescription: BillingProductParams) = viewModelScope.launch {
        isLoading.value = true
        val operationResult = billingRepository.purchase(
            activity = act,
            purchaseDescription = purchaseDescription
        )
        // Success logs the purchase and the trial start, always under the MonthTrial3DSubscription
        // type name, whatever product was bought.
        OperationResults.collect(
            result = operationResult,
            success = {
                isLoading.value = false
                purchaseState.value = PurchaseState.Success(it)
                ExamAnalytics.logPurchaseCompleted(
                    from = analyticsFrom,
                    productId = purchaseDescription.productId,
                    purchaseType = SubscriptionType.MonthTrial3DSubscription.name,
                    canceled = false
                )
                ExamAnalytics.logFreeTrialStarted(analyticsFrom, SubscriptionType.MonthTrial3DSubscription.name)
            },
            failure = {
                isLoading.value = false
                purchaseState.value = PurchaseState.Failed(it)
                when (it) {
                    PurchaseResult.BillingClosed,
                    PurchaseResult.BillingDisconnected,
                    PurchaseResult.BillingError,
                    PurchaseResult.BillingUnavailable,
                    PurchaseResult.AlreadyOnLocalPlay,
                    PurchaseResult.AlreadyOnLocalPlayAndOnServer,
                    PurchaseResult.AlreadyOnServer,
                    PurchaseResult.DeveloperError,
                    PurchaseResult.ItemAlreadyOwned,
                    PurchaseResult.ItemUnavailable,
                    PurchaseResult.OfferNotFound,
                    PurchaseResult.ProductDetailsNotFound,
                    PurchaseResult.ReplaceablePurchaseNotSubscription,
                    PurchaseResult.ReplaceableSubscriptionAlreadyOwnedByAnotherAccount,
                    PurchaseResult.ReplaceableSubscriptionNotOnLocalPlay,
                    PurchaseResult.ReplaceableSubscriptionNotOnServer,
                    PurchaseResult.ProductNotOwned -> {
                        // ProductNotOwned shares this branch but is excluded here, so it only sets
                        // the Failed state.
                        if (it != PurchaseResult.ProductNotOwned) {
                            Firebase.crashlytics.recordException(
                                Throwable("Purchase failed, reason: $it")
                            )
                            ExamAnalytics.logPurchaseFailed(
                                from = analyticsFrom,
                                reason = it.toString()
                            )
                        }
                    }

                    is PurchaseResult.SyncPurchasesError -> {
                        // The Crashlytics message carries only the inner error, while analytics
                        // receives the whole result's string.
                        Firebase.crashlytics.recordException(Throwable("Purchase failed, reason: ${it.error}"))
                        ExamAnalytics.logPurchaseFailed(
                            from = analyticsFrom,
                            reason = it.toString()
                        )
                    }

                    // Network errors and user cancellation only set the Failed state and report
                    // nothing.
                    PurchaseResult.NetworkError -> {}
                    PurchaseResult.UserCanceled -> {}
                }
            }
        )
    }

    /**
     * Creation takes only the analytics source; the billing and A/B test dependencies are not part
     * of this call.
     */
    interface Factory {
        fun create(analyticsFrom: String): TrialScreenViewModel
    }
}
