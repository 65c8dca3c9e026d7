/*
 * Checks the leaderboard's once-a-day offer to a user who has not bought the full version. On the
 * first start the offer shows. Its Kup button starts BuyExamActivity with "leaderboard_paywall" as
 * the source and hides the offer. A second start within the same test, and so the same day, does
 * not show the offer again. Screens are started through StartedScreens, read through an empty
 * compose rule and closed after each test.
 */
package org.fenromex.pdd.ui.screens.leaderboards.screens.leaderboard

import android.app.Application
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import org.fenromex.pdd.ui.StartedScreens
import org.fenromex.pdd.ui.screens.buyexam.BuyExamActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The leaderboard offers the full version to an unpaid user, once a day. */
@RunWith(RobolectricTestRunner::class)
class LeaderboardActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val screens = StartedScreens(app)

    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun closeScreens() = screens.closeAll()

    @Test
    fun theOfferComesOnceADayAndLeadsToThePurchaseScreen() {
        // The test user has not paid, so the offer is expected on this first start.
        val board = screens.start(LeaderboardActivity::class.java)
        compose.onNodeWithText("Ranking bez ograniczeń").assertExists()
        compose.onNodeWithText("Kup").performClick()
        val buy = shadowOf(board).nextStartedActivity
        assertEquals(BuyExamActivity::class.java.name, buy.component!!.className)
        assertEquals("leaderboard_paywall", buy.getStringExtra("extra_from"))
        // After the buy click is handled, the offer is gone from the first screen as well.
        compose.onAllNodesWithText("Ranking bez ograniczeń").assertCountEquals(0)

        // A second leaderboard started right away, well within the same day, where the day's
        // showing has already been used.
        screens.start(LeaderboardActivity::class.java)
        compose.onAllNodesWithText("Ranking bez ograniczeń").assertCountEquals(0)
    }
}
