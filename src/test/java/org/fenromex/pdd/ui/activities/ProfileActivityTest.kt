/*
 * Checks that the profile shows the signed-in user's leaderboard entry and leads to the
 * leaderboard. Before each test, a local leaderboard server is started with eight icons for this
 * package, after stale pending values are cleared from the points LiveData. The test registers a
 * user, starts the profile, then polls the main looper until the name and place arrive. It presses
 * through to the leaderboard and waits on its Compose content. The screens are closed before the
 * server, so no screen is left talking to a stopped server.
 */
package org.fenromex.pdd.ui.activities

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.LiveData
import androidx.test.core.app.ApplicationProvider
import app.core.LeaderboardPrefs
import com.exam.data.leaderboard.stub.LeaderboardServer
import common.LeaderboardPoints
import common.LeaderboardSync
import kotlinx.coroutines.runBlocking
import org.fenromex.pdd.ui.StartedScreens
import org.fenromex.pdd.ui.idleUntil
import org.fenromex.pdd.ui.screens.leaderboards.screens.leaderboard.LeaderboardActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ray.prawo_jazdy.R

/** The older profile shows the user's leaderboard entry and leads to the leaderboard. */
@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Set in startLeaderboard and closed in stop.
     */
    private lateinit var server: LeaderboardServer
    private val screens = StartedScreens(app)

    /**
     * An empty Compose rule lets the test find Compose nodes in activities it starts itself,
     * outside the rule.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun startLeaderboard() {
        // A value posted to these process-wide LiveData in an earlier test, whose looper was then
        // reset, never arrives, and LiveData drops every later post while one is pending.
        val pending = LiveData::class.java.getDeclaredField("mPendingData").apply { isAccessible = true }
        // NOT_SET is LiveData's static "no value" marker, read here to restore the empty state.
        val notSet = LiveData::class.java.getDeclaredField("NOT_SET").apply { isAccessible = true }.get(null)
        // LiveData.postValue only schedules a delivery when the pending slot holds NOT_SET.
        // Resetting the slot makes the next post arrive.
        listOf(LeaderboardPoints.name, LeaderboardPoints.avatar).forEach { pending.set(it, notSet) }
        // Each icon has id N, the asset path icons/N.png and the label "icon N", for N from 1 to
        // 8.
        server = LeaderboardServer(mapOf(app.packageName to (1..8).map { LeaderboardServer.Icon(it, "icons/$it.png", "icon $it") })).start()
    }

    @After
    fun stop() {
        // Screens close first, then the server.
        screens.closeAll()
        server.close()
    }

    @Test
    fun theProfileShowsTheSignedInUserAndOpensTheLeaderboard() {
        // runBlocking waits for every coroutine launched in its scope, so registration is finished
        // before the next line. The six callbacks do nothing.
        runBlocking { LeaderboardSync.registerUser(app, this, "amp-1", {}, {}, {}, {}, {}, {}) }
        // The nickname is read after registration, to match it against the profile and the board.
        val name = LeaderboardPrefs(app).getOrCreateNickname()

        val profile = screens.start(ProfileActivity::class.java)
        val place = profile.findViewById<TextView>(R.id.userRatingPlace)
        // The name arrives asynchronously, so the looper is idled until it is shown.
        idleUntil { profile.findViewById<TextView>(R.id.userName).text.toString() == name }
        // As the only registered user, the user ranks first.
        idleUntil { place.isShown && place.text.toString() == "Miejsce w rankingu: 1" }

        profile.findViewById<View>(R.id.leaderboards).performClick()
        val next = shadowOf(profile).nextStartedActivity
        assertEquals(LeaderboardActivity::class.java.name, next.component!!.className)
        // Opening the leaderboard finishes the profile.
        assertTrue(profile.isFinishing)

        // The leaderboard shows the board with the user on it.
        screens.start(LeaderboardActivity::class.java, next)
        // Waits up to ten seconds for the board to list the nickname.
        compose.waitUntil(10_000) { compose.onAllNodesWithText(name).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Polska, uczestników: 1").assertExists()
        // The user's row shows place 1.
        compose.onNodeWithText("1.").assertExists()
    }
}
