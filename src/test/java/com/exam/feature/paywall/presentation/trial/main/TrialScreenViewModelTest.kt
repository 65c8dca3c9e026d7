/*
 * Checks the trial screen's view model over a BillingTestGraph and ExperimentVariants. The helpers
 * wait for a real price, then press start trial and take the Ready purchase state with its
 * product, clearing that state afterwards. Normal pricing, the install-day sale and price-test
 * variation B each lead to a different trial product id, and starting the purchase registers its
 * sku with the backend.
 */
package com.exam.feature.paywall.presentation.trial.main

import android.app.Activity
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.core.BillingTestGraph
import app.core.BillingTestGraph.Companion.waitFor
import app.core.ExperimentVariants
import app.core.PurchaseState
import app.core.UiText
import app.core.Variation
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The free trial: the monthly subscription's 3-day "freetrial" offer, priced by sale day and price test. */
@RunWith(RobolectricTestRunner::class)
class TrialScreenViewModelTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var graph: BillingTestGraph

    @Before
    fun setUp() {
        graph = BillingTestGraph(app)
    }

    @After
    fun tearDown() = graph.close()

    private fun viewModel() = TrialScreenViewModel("test", graph.billing, ExperimentVariants(app))

    private fun TrialScreenViewModel.price() =
        waitFor { (uiState.currentPrice.value as UiText.String).value.takeIf { it != "..." } }

    private fun TrialScreenViewModel.trialProduct(): PurchaseState.Ready {
        uiState.onStartTrialClick()
        // Clearing the state lets a later wait see the next purchase state and not this Ready one.
        return waitFor { purchaseStateFlow.value as? PurchaseState.Ready }.also { clearPurchaseState() }
    }

    @Test
    fun theTrialShowsThePriceAfterTheFreeDaysAndStartsTheTrialOffer() {
        val viewModel = viewModel()

        assertEquals("$4.99", viewModel.price())
        // With no sale there is no struck-through price.
        assertNull(viewModel.uiState.originalPrice.value)
        val trial = viewModel.trialProduct().product
        assertEquals("full_version.monthly.t3d.pricev2.no_sale", trial.productId)
        assertEquals("default", trial.basePlanId)
        assertEquals("freetrial", trial.offerId)

        viewModel.startPurchase(Robolectric.buildActivity(Activity::class.java).setup().get(), trial)

        // The purchase ends in Success, and exactly one registration with the trial sku reaches
        // the server.
        assertTrue(waitFor { viewModel.purchaseStateFlow.value } is PurchaseState.Success)
        assertTrue(graph.server.registered.single().contains("\"sku\":\"full_version.monthly.t3d.pricev2.no_sale\""))
    }

    @Test
    fun onTheInstallDayTheTrialIsOfferedAtTheSalePrice() {
        graph.installedToday()
        val viewModel = viewModel()

        // Waits until prices are loaded before reading the original price.
        viewModel.price()
        // On the install day the normal $4.99 is shown as the original price, and the sale trial
        // product is offered.
        assertEquals(UiText.String("$4.99"), waitFor { viewModel.uiState.originalPrice.value })
        assertEquals("full_version.monthly.trial_3d.price_v2", viewModel.trialProduct().product.productId)
    }

    @Test
    fun thePriceTestsVariationBIsOfferedThePromoPrices() {
        // The variation is stored. The view model's own ExperimentVariants instance, created
        // later, picks it up and offers the price_v4 product.
        ExperimentVariants(app).setVariation(Variation.B)

        assertEquals("full_version.monthly.trial_3d.price_v4", viewModel().trialProduct().product.productId)
    }
}
