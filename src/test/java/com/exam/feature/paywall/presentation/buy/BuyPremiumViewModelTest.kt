/*
 * Drives the paywall's view model over a BillingTestGraph, which provides the billing object and a
 * backend server that records registrations and owned purchases. The helpers wait for the loaded
 * plan list, select the second plan and press the action button, then read the product params from
 * the OnBuyClick request. Each request is cleared after it is read, so the next wait sees a new
 * request. The tests cover shown prices, the install-day sale, registering a purchase with a
 * repeat buy refused, and restore.
 */
package com.exam.feature.paywall.presentation.buy

import android.app.Activity
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.core.BillingProductParams
import app.core.BillingTestGraph
import app.core.BillingTestGraph.Companion.waitFor
import app.core.ExperimentVariants
import app.core.PremiumSource
import app.core.PurchaseResult
import app.core.PurchasesUiState
import app.core.UiText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The paywall: its plans and prices, buying one, restoring purchases. */
@RunWith(RobolectricTestRunner::class)
class BuyPremiumViewModelTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var graph: BillingTestGraph

    @Before
    fun setUp() {
        // A new graph for each test, closed after it.
        graph = BillingTestGraph(app)
    }

    @After
    fun tearDown() = graph.close()

    private fun viewModel() = BuyPremiumViewModel(PremiumSource.Common, "test", graph.billing, ExperimentVariants(app))

    private fun BuyPremiumViewModel.plans() =
        waitFor { paywallState.purchasesSectionInfo.uiState.value as? PurchasesUiState.PurchasesLoadedState }.purchases

    private fun BuyPremiumViewModel.nextAction(): BuyPremiumAction =
        waitFor { purchaseRequests.value }.also { clearPurchaseRequest() }

    private fun BuyPremiumViewModel.buyMonthly(): BillingProductParams {
        // Index 1 is the second of the three plans, the $9.99 one.
        plans()[1].onClick()
        paywallState.purchasesSectionInfo.onActionClick()
        return (nextAction() as BuyPremiumAction.OnBuyClick).purchaseDescription
    }

    /**
     * Only a UiText.String gives text; any other UiText, or null, gives null.
     */
    private fun UiText?.shown() = (this as? UiText.String)?.value

    @Test
    fun plansShowTheFlavorsProductsAtTheirStorePrices() {
        val plans = viewModel().plans()

        assertEquals(listOf("$4.99", "$9.99", "$19.99"), plans.map { it.currentPrice.shown() })
        assertEquals(listOf(null, null, null), plans.map { it.originalPrice })
        // The first plan is preselected. The first two plans are subscriptions and the third is
        // not.
        assertEquals(listOf(true, false, false), plans.map { it.selected.value })
        assertEquals(listOf(true, true, false), plans.map { it.isSubscription })
    }

    @Test
    fun onTheInstallDayTheSaleProductIsSoldWithTheNormalPriceStruckThrough() {
        // Marks today as the install day, so the sale products are used and the normal prices show
        // as original prices.
        graph.installedToday()
        val viewModel = viewModel()

        assertEquals(listOf("$4.99", "$9.99", "$19.99"), viewModel.plans().map { it.originalPrice.shown() })
        val monthly = viewModel.buyMonthly()
        // On the sale day the monthly product id has no ".no_sale" ending.
        assertEquals("full_version.monthly.price_v2", monthly.productId)
        // The click moved the selection from plan 0 to plan 1.
        assertEquals(listOf(false, true, false), viewModel.plans().map { it.selected.value })
    }

    @Test
    fun aPurchaseIsRegisteredWithTheBackendAndABoughtProductCannotBeBoughtAgain() {
        val viewModel = viewModel()
        val monthly = viewModel.buyMonthly()
        // On a normal day the monthly product is the ".no_sale" id with the "default" base plan.
        assertEquals("full_version.monthly.price_v2.no_sale", monthly.productId)
        assertEquals("default", monthly.basePlanId)
        // startPurchase needs a created, started and resumed activity.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        viewModel.startPurchase(activity, monthly)

        assertTrue(viewModel.nextAction() is BuyPremiumAction.SuccessfulPurchase)
        // single() also asserts that exactly one registration reached the server. The request body
        // is passed as the message, so a failed check prints it.
        val request = graph.server.registered.single()
        assertTrue(request, request.contains("\"sku\":\"full_version.monthly.price_v2.no_sale\""))
        assertTrue(request, request.contains("\"token\":\"purchaseToken\""))
        assertTrue(request, request.contains("\"user_id\":\"user-1\""))
        // The backend has not confirmed the purchase, so nothing is unlocked yet.
        assertFalse(graph.billing.isPremium())

        // The same product again: the store already holds it, so the purchase is refused even
        // though premium is still off.
        viewModel.startPurchase(activity, monthly)

        assertEquals(BuyPremiumAction.PurchaseFailed(PurchaseResult.AlreadyOnLocalPlay), viewModel.nextAction())
    }

    @Test
    fun restoreReportsWhetherTheBackendKnowsAPurchase() {
        val viewModel = viewModel()
        viewModel.onRestoreClick()
        // With nothing owned on the server, restore reports false and premium stays off.
        assertEquals(BuyPremiumAction.RestoreSuccess(false), viewModel.nextAction())
        assertFalse(graph.billing.isPremium())

        // Once the server owns a purchase of this product under a token, restore reports true and
        // unlocks premium.
        graph.server.own("full_version.price_v2.no_sale", "token-1")
        viewModel.onRestoreClick()

        assertEquals(BuyPremiumAction.RestoreSuccess(true), viewModel.nextAction())
        assertTrue(graph.billing.isPremium())
    }
}
