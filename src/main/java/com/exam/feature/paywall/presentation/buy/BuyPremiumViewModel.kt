/*
 * Runs the premium paywall screen: it builds the screen state, starts purchases and restores
 * through the billing repository, and reports failures to Crashlytics and analytics. Results reach
 * the UI as BuyPremiumAction values published on one StateFlow. The UI reads purchaseRequests and
 * calls clearPurchaseRequest after handling an action. A separate loading flow is raised while a
 * billing call is in progress and lowered before its result is published. The purchase flow
 * delegate sends buy, terms and privacy clicks back into this class through callbacks.
 */
package com.exam.feature.paywall.presentation.buy

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.AbTestManager
import app.core.BillingProductParams
import app.core.BillingResult
import app.core.BuyPremiumScreenInfo
import app.core.ExamAnalytics
import app.core.FlavorConfig
import app.core.OperationResult
import app.core.PremiumSource
import app.core.PremiumStateFactory
import app.core.PurchaseFlowDelegate
import app.core.PurchaseResult
import app.core.RealBillingRepository
import app.core.foldResult
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

public class BuyPremiumViewModel(
    type: PremiumSource,
    private val analyticsFrom: String,
    private val billingRepository: RealBillingRepository,
    abTestManager: AbTestManager,
) : ViewModel() {

    // Creates the view model for a premium source and an analytics origin.
    public interface Factory {
        public fun create(type: PremiumSource, analyticsFrom: String): BuyPremiumViewModel
    }

    /**
     * Holds at most one pending action. A StateFlow drops a value equal to the current one, so a
     * repeated data object such as OnTermsOfServiceClick is only emitted again after a reset to
     * null.
     */
    private val purchaseRequest = MutableStateFlow<BuyPremiumAction?>(null)
    public val purchaseRequests: StateFlow<BuyPremiumAction?> = purchaseRequest.asStateFlow()

    private val isLoading = MutableStateFlow(false)
    /**
     * Declared before paywallState because Kotlin runs property initializers in declaration order,
     * and paywallState reads purchaseFlow.products().
     */
    private val purchaseFlow = PurchaseFlowDelegate(
        billingRepository = billingRepository,
        scope = viewModelScope,
        onBuyClick = ::onBuyClick,
        onTermsOfServiceClick = { purchaseRequest.value = BuyPremiumAction.OnTermsOfServiceClick },
        onPrivacyPolicyClick = { purchaseRequest.value = BuyPremiumAction.OnPrivacyPolicyClick },
        from = analyticsFrom,
        abTestManager = abTestManager,
    )

    /**
     * Built once when the view model is created. The loading flow is shared by reference, so later
     * changes reach the screen without rebuilding this object.
     */
    public val paywallState: BuyPremiumScreenInfo = BuyPremiumScreenInfo(
        titleSectionInfo = PremiumStateFactory(type).create(),
        purchasesSectionInfo = purchaseFlow.products(),
        featuresSectionInfo = FlavorConfig(type).featuresSection,
        onRestoreClick = { onRestoreClick() },
        loading = isLoading
    )

    init {
        trackPaywallShown()
    }

    private fun trackPaywallShown() {
        ExamAnalytics.logPurchaseScreenOpened(from = analyticsFrom)
    }

    fun onBuyClick(purchaseDescription: BillingProductParams) {
        // The logged purchase type comes from the delegate's currently selected product, not from
        // purchaseDescription.
        ExamAnalytics.logPurchaseBuyClicked(from = analyticsFrom, purchaseType = purchaseFlow.selectedProduct().value.name)
        purchaseRequest.value = BuyPremiumAction.OnBuyClick(purchaseDescription)
    }

    fun clearPurchaseRequest() {
        purchaseRequest.value = null
    }

    /**
     * Returns the launched Job. The loading flag is set before the suspend call and cleared in
     * both branches. Any result other than Failure is treated as success.
     */
    fun onRestoreClick() = viewModelScope.launch {
        ExamAnalytics.logRestorePurchasesClicked(from = analyticsFrom)
        isLoading.value = true
        val restoreResult = billingRepository.restorePurchases()
        when (restoreResult) {
            is OperationResult.Failure -> {
                val reason = restoreResult.error
                isLoading.value = false
                purchaseRequest.value = BuyPremiumAction.RestoreFailed(reason)
                
                // Decides which failure reasons are reported. Every reason still produces a
                // RestoreFailed action above.
                when (reason) {
                    BillingResult.BillingClosed,
                    BillingResult.BillingDisconnected,
                    BillingResult.BillingUnavailableError,
                    BillingResult.InternalPlayError,
                    BillingResult.ProductDetailsFeatureNotSupported,
                    BillingResult.ServiceDisconnectedError,
                        -> {
                            if (reason != BillingResult.ServiceUnavailableError) {
                                // Each reported failure is recorded once as a Crashlytics
                                // non-fatal and once as an analytics event carrying the reason
                                // text.
                                Firebase.crashlytics.recordException(Throwable("Restore purchases failed, reason: $reason"))
                                ExamAnalytics.logRestorePurchasesFailed(from = analyticsFrom, reason = reason.toString())
                            }
                        }

                    // Service-unavailable and network failures are not reported.
                    BillingResult.ServiceUnavailableError -> {}
                    BillingResult.NetworkError -> {}
                    is BillingResult.RegistrationErrors -> {
                        // Reports one non-fatal and one event per product entry, so an empty map
                        // reports nothing.
                        reason.productIdToErrorMap.forEach { (productId, errorResult) ->
                            Firebase.crashlytics.recordException(Throwable("Restore purchases failed, productId: $productId, reason: $errorResult"))
                            ExamAnalytics.logRestorePurchasesFailed(from = analyticsFrom, reason = errorResult.toString())
                        }
                    }
                }
            }

            else -> {
                // Waits two seconds before reading hasPurchases and lowering the loading flag.
                delay(2000L)
                ExamAnalytics.logRestorePurchasesComplete(from = analyticsFrom, has_purchases = billingRepository.hasPurchases())
                isLoading.value = false
                purchaseRequest.value = BuyPremiumAction.RestoreSuccess(billingRepository.hasPurchases())
            }
        }
    }

    /**
     * The Activity is passed straight to billingRepository.purchase. As with restore, loading is
     * raised first and cleared in both outcomes before the action is published.
     */
    fun startPurchase(act: Activity, purchaseDescription: BillingProductParams) = viewModelScope.launch {
        isLoading.value = true
        val result = billingRepository.purchase(act, purchaseDescription)
        // Uses the same selected-product name as onBuyClick for the analytics purchase type, with
        // canceled fixed to false on success.
        foldResult(
            value = result,
            onSuccess = {
                isLoading.value = false
                purchaseRequest.value = BuyPremiumAction.SuccessfulPurchase(it)
                ExamAnalytics.logPurchaseCompleted(
                    from = analyticsFrom,
                    productId = purchaseDescription.productId,
                    purchaseType = purchaseFlow.selectedProduct().value.name,
                    canceled = false,
                )
            },
            onFailure = {
                isLoading.value = false
                purchaseRequest.value = BuyPremiumAction.PurchaseFailed(it)

                when (it) {
                    // Reported failures include already-owned, billing, product-lookup and
                    // replacement-subscription errors.
                    PurchaseResult.AlreadyOnLocalPlay,
                    PurchaseResult.AlreadyOnLocalPlayAndOnServer,
                    PurchaseResult.AlreadyOnServer,
                    PurchaseResult.ItemAlreadyOwned,
                    PurchaseResult.BillingClosed,
                    PurchaseResult.BillingError,
                    PurchaseResult.BillingDisconnected,
                    PurchaseResult.BillingUnavailable,
                    PurchaseResult.DeveloperError,
                    PurchaseResult.ItemUnavailable,
                    PurchaseResult.OfferNotFound,
                    PurchaseResult.ProductDetailsNotFound,
                    PurchaseResult.ReplaceablePurchaseNotSubscription,
                    PurchaseResult.ReplaceableSubscriptionAlreadyOwnedByAnotherAccount,
                    PurchaseResult.ReplaceableSubscriptionNotOnLocalPlay,
                    PurchaseResult.ReplaceableSubscriptionNotOnServer,
                        -> {
                            if (it != PurchaseResult.ProductNotOwned) {
                                Firebase.crashlytics.recordException(Throwable("Purchase failed, reason: $it"))
                                ExamAnalytics.logPurchaseFailed(from = analyticsFrom, reason = it.toString())
                            }
                        }

                    is PurchaseResult.SyncPurchasesError -> {
                        Firebase.crashlytics.recordException(Throwable("Purchase failed, reason: ${it.error}"))
                        ExamAnalytics.logPurchaseFailed(from = analyticsFrom, reason = it.toString())
                    }

                    // Product-not-owned, network and user-cancel failures still emit
                    // PurchaseFailed but are not reported.
                    PurchaseResult.ProductNotOwned -> {}
                    PurchaseResult.NetworkError -> {}
                    PurchaseResult.UserCanceled -> {}
                }
            }
        )
    }
}
