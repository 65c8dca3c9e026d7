package ru.fenromex.analytics.purchases

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.ray.billing.stub.BillingServer
import common.BillingProvider
import o.PurchaseState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.fenromex.analytics.purchases.data.disk.db.AppDatabase
import kotlin.concurrent.thread

/**
 * The older billing (BillingProvider's BillingImpl, as ExamApp starts it) asks the billing backend
 * (the stand-in) for the user's purchases and keeps them on the device; the full version counts as
 * bought only when the backend reports that product active.
 */
@RunWith(RobolectricTestRunner::class)
class OlderBillingTest {
    private lateinit var server: BillingServer
    private val billing get() = BillingProvider.get()

    @Before
    fun startBackend() {
        // the purchases database outlives one test's application: start each test without any
        thread { AppDatabase.getInstance(ApplicationProvider.getApplicationContext()).clearAllTables() }.join()
        // a screen watching the purchases, as the purchase screen's view model does
        billing.inApps.observeForever { }
        server = BillingServer().start()
        billing.setBaseUrl(server.baseUrl)
    }

    @After
    fun stopBackend() = server.close()

    /** Runs the main looper until [done] holds (the backend answers on the network threads). */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    @Test
    fun onlyTheFullVersionReportedByTheBackendUnlocks() {
        assertFalse(PurchaseState.checkPurchased())

        server.own("some_other_product", "token-1")
        billing.syncPurchases()
        idleUntil { billing.inApps().isNotEmpty() }
        assertFalse(PurchaseState.checkPurchased())

        server.own(BillingProvider.FULL_VERSION, "token-2")
        billing.syncPurchases()
        idleUntil { billing.inApps().size == 2 }
        assertEquals(listOf("token-1", "token-2"), billing.inApps().map { it.purchaseToken })
        assertTrue(PurchaseState.checkPurchased())
    }
}
