/*
 * Shows the paywall and turns the view model's purchase requests into billing calls, toasts, links
 * and navigation. onCreate reads the premium source from the launch intent, then collects
 * purchaseRequests on the lifecycle scope, clearing each request in the view model before acting
 * on it. The view model gets the same source and the "from" extra through the Hilt creation
 * callback. Leaving by system back, the back button or a successful purchase or restore all pass
 * through close, which picks the next screen from the source and whether a purchase happened, then
 * finishes. The companion writes the "type" and "from" extras that both readers expect.
 */
package org.fenromex.pdd.ui.screens.buypremium

import android.app.Activity
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.core.AppInfo
import app.core.BillingRepository
import app.core.BillingResult
import app.core.BuyPremiumScreen
import app.core.ExamTheme
import app.core.ExternalLinks
import app.core.FlavorSelector
import app.core.PremiumSource
import app.core.PurchaseError
import app.core.PurchaseResult
import app.core.PurchaseStrings
import app.core.Route
import app.core.setContentWithCompatibleInsets
import app.core.showToast
import app.core.startActivity
import com.exam.feature.paywall.presentation.buy.BuyPremiumAction
import com.exam.feature.paywall.presentation.buy.BuyPremiumViewModel
import dagger.hilt.android.lifecycle.withCreationCallback
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.filterNotNull
import org.fenromex.pdd.ui.screens.emailinput.EmailInputActivity
import org.fenromex.pdd.ui.screens.learningplan.LearningPlanSetupActivity
import org.fenromex.pdd.ui.screens.trial.TrialActivity

class BuyPremiumActivity : Hilt_BuyPremiumActivity() {
    @Inject
    lateinit var billingRepository: BillingRepository

    @Inject
    lateinit var appInfo: AppInfo

    /**
     * Set in onCreate and read by close, so close must not run before onCreate, or the lateinit
     * access throws.
     */
    private lateinit var screenType: PremiumSource

    /**
     * Built lazily through the assisted factory; it re-reads the intent rather than using
     * screenType, and a missing "from" extra is passed on as an empty string.
     */
    private val viewModel: BuyPremiumViewModel by viewModels(
        extrasProducer = {
            defaultViewModelCreationExtras.withCreationCallback<BuyPremiumViewModel.Factory> { factory ->
                factory.create(
                    type = readScreenType(),
                    analyticsFrom = intent.getStringExtra("from").orEmpty(),
                )
            }
        },
    )

    /**
     * With an Onboarding source, a purchase leads to the post-purchase setup and no purchase
     * always opens the trial screen. With any other source, the trial opens only without a
     * purchase and while trialShowCount is 0 or 1; at 2 the activity just finishes. Every path
     * ends in finish.
     */
    private fun close(hasPurchase: Boolean = false) {
        if (screenType == PremiumSource.Onboarding) {
            if (hasPurchase) {
                // The pro flavor asks for an email next; other flavors open the learning plan
                // setup at the Benefits route.
                if (FlavorSelector.isProFlavor()) {
                    startActivity(EmailInputActivity::class.java)
                } else {
                    LearningPlanSetupActivity.start(
                        act = this,
                        startDestination = Route.Benefits,
                        from = "onboarding",
                    )
                }
            } else {
                appInfo.registerTrialShow()
                TrialActivity.launch(this, "onboarding", screenType)
            }
        } else {
            if (!hasPurchase && appInfo.trialShowCount() < 2) {
                appInfo.registerTrialShow()
                TrialActivity.launch(this, "", screenType)
            }
        }

        (this as Activity).finish()
    }

    private fun readScreenType(): PremiumSource {
        val extras = (this as Activity).intent
        // valueOf throws IllegalArgumentException when the extra holds no PremiumSource name, so
        // launches must carry screenType.name as launch in the companion writes it.
        val type = PremiumSource.valueOf(extras.getStringExtra("type").orEmpty())

        return type
    }

    /**
     * Ownership results share one "already purchased" toast, and billing or setup failures share
     * one generic billing toast. UserCanceled shows nothing, so backing out of the billing flow
     * stays silent.
     */
    private fun showPurchaseError(error: PurchaseResult) {
        when (error) {
            PurchaseResult.AlreadyOnLocalPlay,
            PurchaseResult.AlreadyOnLocalPlayAndOnServer,
            PurchaseResult.AlreadyOnServer,
            PurchaseResult.ItemAlreadyOwned,
                -> showToast(getString(PurchaseStrings.alreadyPurchasedMessage))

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
                -> showToast(getString(PurchaseStrings.billingErrorMessage))

            PurchaseResult.ProductNotOwned -> showToast(getString(PurchaseStrings.productNotOwnedMessage))
            is PurchaseResult.SyncPurchasesError -> showToast(getString(PurchaseStrings.syncErrorMessage))
            PurchaseResult.NetworkError -> showToast(getString(PurchaseStrings.networkErrorMessage))
            PurchaseResult.UserCanceled -> {}
        }
    }

    /**
     * For RegistrationErrors, one toast is shown per map entry, so three failed product ids give
     * three identical toasts. Any result not listed falls to else and shows nothing.
     */
    private fun showSubscriptionError(error: BillingResult) = when (error) {
        BillingResult.BillingClosed,
        BillingResult.BillingDisconnected,
        BillingResult.BillingUnavailableError,
        BillingResult.InternalPlayError,
        BillingResult.ProductDetailsFeatureNotSupported,
        BillingResult.ServiceDisconnectedError,
        BillingResult.ServiceUnavailableError,
            -> showToast(getString(PurchaseStrings.subscriptionErrorMessage))

        is BillingResult.RegistrationErrors -> error.productIdToErrorMap.forEach { (_, type) ->
            when (type) {
                PurchaseError.Network,
                PurchaseError.Decode,
                PurchaseError.Server,
                PurchaseError.InvalidProduct,
                PurchaseError.UserNotFound,
                PurchaseError.AlreadyOwned,
                PurchaseError.InvalidPurchase,
                    -> showToast(getString(PurchaseStrings.subscriptionErrorMessage))
            }
        }

        BillingResult.NetworkError -> showToast(getString(PurchaseStrings.networkErrorMessage))
        else -> Unit
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        screenType = readScreenType()

        // Requests arrive as nullable values, and null means nothing is pending.
        viewModel.purchaseRequests
            .filterNotNull()
            .onEach { purchaseRequest ->
                viewModel.clearPurchaseRequest()

                // The request has already been cleared in the view model at this point, so a close
                // or a new request from inside a branch starts from an empty slot.
                when (purchaseRequest) {
                    is BuyPremiumAction.OnBuyClick -> {
                        // The activity is handed over because the purchase flow is started from
                        // it.
                        viewModel.startPurchase(
                            act = this,
                            purchaseDescription = purchaseRequest.purchaseDescription,
                        )
                    }

                    is BuyPremiumAction.PurchaseFailed -> showPurchaseError(purchaseRequest.error)
                    is BuyPremiumAction.SuccessfulPurchase -> {
                        showToast(getString(PurchaseStrings.purchaseSuccessMessage))
                        close(hasPurchase = true)
                    }

                    is BuyPremiumAction.RestoreFailed -> showSubscriptionError(error = purchaseRequest.error)
                    is BuyPremiumAction.RestoreSuccess -> {
                        // A restore that finds no purchases only shows the failure toast and keeps
                        // the paywall open.
                        if (purchaseRequest.hasPurchases) {
                            showToast(getString(PurchaseStrings.restoreSuccessMessage))
                            close(hasPurchase = true)
                        } else {
                            showToast(getString(PurchaseStrings.restoreFailedMessage))
                        }
                    }

                    BuyPremiumAction.OnTermsOfServiceClick -> ExternalLinks.openTermsOfUse(this)
                    BuyPremiumAction.OnPrivacyPolicyClick -> ExternalLinks.openPrivacyPolicy(this)
                }
            }
            .launchIn(scope = lifecycleScope)

        setContentWithCompatibleInsets {
            ExamTheme {
                // The reference uses close's default, so system back counts as leaving without a
                // purchase and may open the trial screen.
                BackHandler(onBack = ::close)

                BuyPremiumScreen(
                    info = viewModel.paywallState,
                    onBackClick = { close() },
                )
            }
        }
    }

    companion object {
        /**
         * The forms other screens open the paywall by.
         */
        val launcher get() = this

        /**
         * This and the next helper differ only in parameter names and forward straight to launch.
         */
        fun start(act: Activity, sourceScreen: String, screenType: PremiumSource) = launch(act, sourceScreen, screenType)

        fun showBuyPremiumScreenForResult(context: Activity, destination: String, premiumSource: PremiumSource) =
            launch(context, destination, premiumSource)

        fun launch(
            act: Activity,
            from: String,
            screenType: PremiumSource,
        ) {
            // The source is stored by its enum name, which is the form readScreenType parses back
            // with valueOf.
            act.startActivity(BuyPremiumActivity::class.java) {
                putString("type", screenType.name)
                putString("from", from)
            }
        }
    }

    override val screenName: String get() = "buy_premium"
}
