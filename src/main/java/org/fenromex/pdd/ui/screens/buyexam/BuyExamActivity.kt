/*
 * Runs the purchase screen, and callers must start it through open(), because onCreate refuses to
 * run without the "extra_from" extra. onCreate first subscribes to ProductsViewModel events: a buy
 * request starts the billing flow, a successful purchase is tracked and closes the screen, and a
 * registration failure offers a dialog that opens the contact form. It then sets Compose content
 * that looks up SKUs and their prices from SkuRepository. It passes those values, the loading flag
 * and a set of callbacks into BuyScreen, and each callback forwards user actions back to the
 * billing and analytics objects.
 */
package org.fenromex.pdd.ui.screens.buyexam

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import java.util.concurrent.TimeUnit
import common.AdAnalytics
import common.AnalyticsEvents
import common.AppFlavor
import common.AppLog
import common.AppTheme
import common.BillingHolder
import common.BuyScreen
import common.BuyScreenViewModel
import common.DeviceStatus
import common.DialogHelperProvider
import common.ExamTracker
import common.LeaderboardPoints
import common.SkuRepository
import common.SkuType
import common.SupportMailer
import common.appContext
import common.context
import org.fenromex.ExamApp
import org.fenromex.pdd.data.billing.Sku
import org.fenromex.pdd.ui.activities.ActivityWithStyling
import org.fenromex.pdd.ui.fragments.WriteDevelopersForm
import ray.prawo_jazdy.R
import ru.fenromex.analytics.purchases.ui.ProductsViewModel

class BuyExamActivity : ActivityWithStyling() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val extraFrom = intent.extras?.getString("extra_from") // Analytics key for the screen launcher

        // The check throws IllegalStateException when the extra is missing, empty or whitespace
        // only. The extraFrom value it guards is then passed as the source tag to every tracking
        // and analytics call below.
        check(!extraFrom.isNullOrBlank()) { "Launch BuyExamActivity by using 'BuyExamActivity.open()' " }

        //Нам нужет ВьюМодель на уровне Активити - чтобы получить лоадинг во View
        val productsViewModel by viewModels<ProductsViewModel>()

        // This observer only writes the product list to the log; it does not feed the UI.
        productsViewModel.products.observe(this@BuyExamActivity) { products ->
            AppLog.log("products $products")
        }
        // Each emitted value is passed to launchBillingFlow together with this activity as the
        // host. The returned response code is logged to analytics alongside the launch source.
        productsViewModel.buyLaunchEvent.observe(this) {
            val responseCode = BillingHolder.instance().launchBillingFlow(this, it)
            AnalyticsEvents.logBuyLaunch(responseCode, extraFrom)
            AppLog.log("buyLaunchEvent responseCode $responseCode")
        }

        // The event value is the product id, which is looked up in SkuRepository on each of the
        // three tracking calls. finish() runs only after the toast and all the logging, so the
        // screen closes once the purchase has been reported.
        productsViewModel.buySuccessEvent.observe(this) {

            Toast.makeText(context(), R.string.thanks_for_purchase_message, Toast.LENGTH_LONG).show()

            ExamTracker.trackPurchaseSuccess(context = context(), extraFrom, productId = it, productType = SkuRepository.findSku(it).purchaseType.code())

            AnalyticsEvents.logPurchaseSuccess(extraFrom, it, SkuRepository.findSku(it).purchaseType.code())

            AdAnalytics.logPurchase(context = context(), SkuRepository.findSku(it))
            finish()
        }
        productsViewModel.purchaseRegistrationFailEvent.observe(this) {
            // When DeviceStatus.isAvailable returns false, the failure is logged nowhere and no
            // dialog is shown.
            if (!DeviceStatus.isAvailable(context())) {
                return@observe
            }

            AppLog.log("purchaseRegistrationFailEvent $it")

            val header = getString(R.string.CommonError)
            val text = getString(R.string.unable_to_register_purchase)
            val positiveButtonText = getString(R.string.email_write_to_us)
            // The trailing lambda runs on the positive button and opens WriteDevelopersForm so the
            // user can report the failed registration.
            DialogHelperProvider.show(this, header, text, positiveButtonText, {
                startActivity(Intent(this, WriteDevelopersForm::class.java))
            })
        }

        setContent {

            AppTheme {

                //ВьюМодель на уровне Compose фрагмента
                val model: BuyScreenViewModel = viewModel()

                val isAfterExamDate = ExamApp.isOlderThan(context = appContext(), TimeUnit.DAYS, days = 1)

                // Example: a debug build for which isOlderThan reports more than one day gives
                // true && false, so expPartner is false.
                val expPartner = (AppFlavor.isDebug() || AppFlavor.isPartner()) && !isAfterExamDate

                // Each map below is indexed with !!, so a NullPointerException is thrown if any of
                // ONE_TIME, WEEK or MONTH is absent from either map.
                val (costs, costsExp) = SkuRepository.getSkuMaps(appContext())

                // remember keeps the first value read for the whole composition, so later changes
                // to showPrizeEndPopup are not picked up here. The !! throws if the value is null
                // at first composition.
                val expButtons = remember { LeaderboardPoints.showPrizeEndPopup.value!! }

                // A price falls back to an empty string when detailsOfSku returns null, for
                // example before product details have loaded.
                val oneTimeCost = SkuRepository.detailsOfSku(costs[SkuType.ONE_TIME]!!)?.price ?: ""

                val weekCost = SkuRepository.detailsOfSku(costs[SkuType.WEEK]!!)?.price ?: ""

                val monthCost = SkuRepository.detailsOfSku(costs[SkuType.MONTH]!!)?.price ?: ""

                val oneTimeCostExp = SkuRepository.detailsOfSku(costsExp[SkuType.ONE_TIME]!!)?.price ?: ""

                val weekCostExp = SkuRepository.detailsOfSku(costsExp[SkuType.WEEK]!!)?.price ?: ""

                val monthCostExp = SkuRepository.detailsOfSku(costsExp[SkuType.MONTH]!!)?.price ?: ""

                val oneTimeSku = costs[SkuType.ONE_TIME]!!

                val weekSku = costs[SkuType.WEEK]!!

                val monthSku = costs[SkuType.MONTH]!!

                // This is a snapshot passed for display; onPurchase reads model.selectedSku again
                // when it is invoked, so it uses the latest selection.
                val selectedSku = model.selectedSku

                val isLoading: Boolean by productsViewModel.loading.observeAsState(initial = false)

                val devTools = AppFlavor.isDevBuild() || AppFlavor.isDebug()

                // The purchase request is issued before the click is tracked; the purchase call
                // receives productsViewModel, whose events the observers above handle.
                val onPurchase: () -> Unit = {
                    SkuRepository.purchase(
                        activity = this, sku = model.selectedSku, viewModel = productsViewModel, from = extraFrom,
                    )

                    ExamTracker.trackPurchaseClick(
                        context = context(), from = extraFrom, productType = model.selectedSku.purchaseType.code()
                    )
                    AnalyticsEvents.logPurchaseClick(screenName = extraFrom, skuType = model.selectedSku.purchaseType.code())
                }
                // Keyed on the activity, so the same lambda instance survives recompositions.
                val onClose = remember(this@BuyExamActivity) { { finish() } }
                val onSkuSelected = { sku: Sku ->
                    model.selectedSku = sku
                    ExamTracker.trackSkuSelected(context(), extraFrom, productType = sku.purchaseType.code())
                    AnalyticsEvents.logSkuSelected(extraFrom, sku.purchaseType.code())
                }

                // Not wrapped in remember, so a new lambda is created on each recomposition.
                val onSync = {
                    ExamTracker.trackAction(actionType = "info")
                    BillingHolder.instance().syncPurchases()
                }

                val onSupport = remember(this@BuyExamActivity) { { SupportMailer.openSupport(this@BuyExamActivity) } }
                // Keyed on extraFrom as well as the activity, so the lambda is rebuilt only if the
                // launch source changes.
                val onTrackEvent = remember(this@BuyExamActivity, extraFrom) {
                    {
                        ExamTracker.trackBuyScreenEvent(context = context(), extraFrom)
                        AnalyticsEvents.logBuyScreenEvent(extraFrom)
                    }
                }

                // The arguments are positional, so their order must match the BuyScreen parameter
                // list exactly; the cost and SKU groups share types and a swap would still
                // compile.
                BuyScreen(
                    oneTimeCost,
                    weekCost,
                    monthCost,
                    oneTimeCostExp,
                    weekCostExp,
                    monthCostExp,
                    oneTimeSku,
                    weekSku,
                    monthSku,
                    selectedSku,
                    isLoading,
                    devTools,
                    expPartner,
                    expButtons,
                    onPurchase,
                    onClose,
                    onSkuSelected,
                    onSync,
                    onSupport,
                    onTrackEvent
                )
            }
        }
    }

    companion object {
        /**
         * This is the only shown code that sets the "extra_from" key that onCreate checks; a blank
         * from value makes that check throw.
         */
        fun open(act: Activity, from: String) {
            val intent = Intent(act, BuyExamActivity::class.java)
            intent.putExtra("extra_from", from)
            act.startActivity(intent)
        }
    }
}
