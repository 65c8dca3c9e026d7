/*
 * Checks how PlayLocalDataSource turns Google Play billing response codes into OperationResult
 * values for a lifetime in-app product. The data source builds its client through the lambda,
 * which also keeps the instance in `client`, so the test can set launchCode, updateCode and
 * purchases before each buy. Every call runs blocking on the IO dispatcher with a ten-second
 * limit, so a result that never arrives fails the test instead of hanging it. The steps share one
 * client and run in order: product details, then each refusal at launch, then a cancel after
 * launch, then a purchase that goes through.
 */
package app.core

import android.app.Activity
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.PlayClientDouble
import com.android.billingclient.api.PlayClientDouble.Companion.LIFETIME_ID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Google Play's answers to a purchase, as the purchase results that the paywall and trial show a message for. */
@RunWith(RobolectricTestRunner::class)
class PlayPurchaseResultTest {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Assigned only when PlayLocalDataSource calls the factory lambda; reading it before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var client: PlayClientDouble
    private val play = PlayLocalDataSource(
        emptyList(), listOf(LIFETIME_ID), { listener -> PlayClientDouble(listener).also { client = it } }, AppLogger(), scope,
    )
    private val lifetime = BillingProductParams(LIFETIME_ID, null, null, null, ProductKind.InApp)
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun buy() = runBlocking(Dispatchers.IO) { withTimeout(10_000) { play.buy(activity, lifetime, null) } }

    @After
    fun tearDown() = scope.cancel()

    @Test
    fun playsAnswersBecomePurchaseResults() {
        val details = runBlocking(Dispatchers.IO) { withTimeout(10_000) { play.getProductDetails(LIFETIME_ID) } }
        // The price is reached through a nullable `price`, so a product without a price fails this
        // equality against null instead of throwing.
        assertEquals("19,99 zł", (details as OperationResult.Success).value.price?.formattedPrice)

        val refusals = mapOf(
            BillingResponseCode.SERVICE_DISCONNECTED to PurchaseResult.BillingDisconnected,
            BillingResponseCode.USER_CANCELED to PurchaseResult.UserCanceled,
            BillingResponseCode.BILLING_UNAVAILABLE to PurchaseResult.BillingUnavailable,
            BillingResponseCode.ITEM_UNAVAILABLE to PurchaseResult.ItemUnavailable,
            BillingResponseCode.DEVELOPER_ERROR to PurchaseResult.DeveloperError,
            BillingResponseCode.ERROR to PurchaseResult.BillingError,
            BillingResponseCode.ITEM_ALREADY_OWNED to PurchaseResult.ItemAlreadyOwned,
            BillingResponseCode.NETWORK_ERROR to PurchaseResult.NetworkError,
        )
        // Each pass changes only launchCode and expects a Failure that wraps the mapped
        // PurchaseResult. The code is in the assertion message, so a failing pass names its code.
        for ((code, result) in refusals) {
            client.launchCode = code
            assertEquals("code $code", OperationResult.Failure(result), buy())
        }

        // The flow opens, and the user leaves it.
        client.launchCode = BillingResponseCode.OK
        // With the launch accepted, the purchase update's code decides the result. USER_CANCELED
        // at this point gives the same UserCanceled as a refusal at launch.
        client.updateCode = BillingResponseCode.USER_CANCELED
        assertEquals(OperationResult.Failure(PurchaseResult.UserCanceled), buy())

        client.updateCode = BillingResponseCode.OK
        client.purchases = listOf(PlayClientDouble.purchase(LIFETIME_ID, "token-1"))
        // single() fails the test if the success holds no purchase or more than one, so exactly
        // the one purchase set in `purchases` must come back.
        val bought = (buy() as OperationResult.Success).value.single()
        assertEquals(listOf(LIFETIME_ID), bought.products)
        assertEquals("token-1", bought.purchaseToken)
    }
}
