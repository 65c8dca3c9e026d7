/*
 * Builds the billing repository through BillingFactory, as the app does, and checks the premium
 * flags it reports. `store` writes InAppStatus rows into the shared AppDatabase through a separate
 * PurchasesLocalDataSource, and the repository is expected to see them there. The @Before step
 * clears every table so rows from one test never count in the next. The shared scope is cancelled
 * after each test, and `await` bounds every suspending read to ten seconds.
 */
package app.core

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.ray.billing.play.sources.database.AppDatabase
import app.ray.billing.play.sources.network.backend.models.Store
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The premium state every locked feature reads, built the way the app builds it (BillingFactory):
 * Google Play's own client (no Play Store here), the billing database and the backend.
 */
@RunWith(RobolectricTestRunner::class)
class PremiumStateTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * A new PremiumPrefs is made for each call unless one is passed in, so each repository gets
     * its own prefs over the same application.
     */
    private fun billing(prefs: PremiumPrefs = PremiumPrefs(app)): BillingRepository {
        val appInfo = AppInfo(app)
        val source = BillingFactory.createProductsRepository(app, appInfo, UserPreferences(app))
        return BillingFactory.createBilling(app, source, prefs, appInfo)
    }

    /**
     * Runs blocking on the calling thread, so the rows are written before any assertion reads
     * premium state.
     */
    private fun store(vararg inApps: InAppStatus) = runBlocking {
        PurchasesLocalDataSource(AppDatabase.getDatabase(app), AppLogger(), scope).updateInApps(inApps.toList())
    }

    private fun <T> await(block: suspend () -> T): T = runBlocking { withTimeout(10_000) { block() } }

    @Before
    fun emptyDatabase() = runBlocking(Dispatchers.IO) {
        // The database instance outlives one test's application.
        AppDatabase.getDatabase(app).clearAllTables()
    }

    @After
    fun tearDown() {
        scope.cancel()
    }

    @Test
    fun withoutPurchasesTheUserIsUnpaidAndRestoreReportsBillingUnavailable() {
        val billing = billing()

        val restore = await { billing.restorePurchases() }

        assertTrue(restore is OperationResult.Failure)
        // With no Play Store to connect to, restore is expected to fail with
        // BillingResult.BillingDisconnected.
        assertEquals(BillingResult.BillingDisconnected, (restore as OperationResult.Failure).error)
        assertFalse(billing.isPremium())
        assertFalse(billing.premiumState().value)
        assertFalse(billing.hasPurchases())
    }

    @Test
    fun anActivePurchaseOfTheFlavorsProductsMakesPremium() {
        val billing = billing()
        // One row with an active entitlement for the flavour's product id is the only purchase
        // state the repository is given.
        store(InAppStatus(productId = "full_version.price_v2", isEntitlementActive = true, store = Store.Google, purchaseToken = "token"))

        // first { it } waits for the first true value, so the flow may start false and still pass.
        // The ten-second limit in await turns a flow that stays false into a failure.
        assertTrue(await { billing.premiumState().first { it } })
        assertTrue(await { billing.observeVipStatus().first { it } })
    }
}
