/*
 * Checks the older purchase flow against a local BillingServer. The profile's buy button opens
 * BuyExamActivity with an "info" source, and its Compose screen lists the products. Kup buys
 * nothing, and restoring asks the backend, which reports no purchases. Setup order matters: the
 * purchases database is emptied, then the server starts, and BillingProvider is pointed at its URL
 * before any screen starts. Teardown closes the screens before the server.
 */
package org.fenromex.pdd.ui.screens.buyexam

import android.app.Application
import android.view.View
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.ray.billing.stub.BillingServer
import common.BillingProvider
import o.PurchaseState
import org.fenromex.pdd.ui.StartedScreens
import org.fenromex.pdd.ui.activities.ProfileActivity
import org.fenromex.pdd.ui.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ray.prawo_jazdy.R
import ru.fenromex.analytics.purchases.data.disk.db.AppDatabase
import kotlin.concurrent.thread

/** The older purchase screen sells the full version; with no store here the user stays unpaid. */
@RunWith(RobolectricTestRunner::class)
class BuyExamActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val screens = StartedScreens(app)
    /**
     * A new server is started before each test and closed after it.
     */
    private lateinit var server: BillingServer

    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun startBackend() {
        // the purchases database outlives one test's application: start without any
        thread { AppDatabase.getInstance(app).clearAllTables() }.join()
        // BillingProvider must have this URL before the restore click, which sends its request
        // there.
        server = BillingServer().start()
        BillingProvider.get().setBaseUrl(server.baseUrl)
    }

    @After
    fun stop() {
        screens.closeAll()
        server.close()
    }

    @Test
    fun theProductsAreShownAndBuyingWithoutAStoreLeavesTheUserUnpaid() {
        val profile = screens.start(ProfileActivity::class.java)
        profile.findViewById<View>(R.id.btnFullBuy).performClick()
        val open = shadowOf(profile).nextStartedActivity
        // The extra names where the purchase screen was opened from; the same intent is then used
        // to start BuyExamActivity.
        assertEquals("info", open.getStringExtra("extra_from"))
        val buy = screens.start(BuyExamActivity::class.java, open)
        listOf("Pełna wersja", "Na zawsze", "Na tydzień", "Na miesiąc").forEach { compose.onNodeWithText(it).assertExists() }

        // Play Billing has no store here: no product details, so nothing is bought.
        compose.onNodeWithText("Kup").performClick()
        // The screen stays open after the buy click, since no purchase went through.
        assertFalse(buy.isFinishing)
        // Restoring asks the billing backend, which reports no purchases.
        compose.onNodeWithText("Przywróć zakupy").performClick()
        // The backend answers off the main thread. idleUntil runs the main looper until
        // BillingProvider's loading flag is false, and only then are the purchase state and the
        // list read.
        idleUntil { BillingProvider.get().loading.value == false }
        assertFalse(PurchaseState.checkPurchased())
        // Both checks are made: checkPurchased for the full version, and inApps for every product
        // the backend reported.
        assertTrue(BillingProvider.get().inApps().isEmpty())
    }
}
