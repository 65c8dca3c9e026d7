/*
 * Runs LeaderboardSync.syncLeaderboards against a LeaderboardServer started before each test,
 * using a LeaderboardRepository2 built from the same provider factories. sync records which
 * callbacks fire, in order, so each outcome is checked as a sequence such as start, synced,
 * finish. The test adds points and syncs once before registering and once after. It then checks
 * the synced flag and the points the server holds.
 */
package common

import androidx.test.core.app.ApplicationProvider
import app.core.AsyncResult
import app.core.LeaderboardRepository2
import app.core.ProvideJsonFactory
import app.core.ProvideLeaderboardApiFactory
import app.core.ProvideLeaderboardPrefsFactory
import app.core.ProvideLeaderboardRepository2Factory
import app.core.ProvideLeaderboardRepositoryFactory
import app.core.AppInfo
import com.exam.data.leaderboard.stub.LeaderboardServer
import kotlinx.coroutines.runBlocking
import org.fenromex.ExamApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The older points reach the leaderboard server only for a signed-in user, then count as synced. */
@RunWith(RobolectricTestRunner::class)
class LeaderboardSyncTest {
    /**
     * The cast requires the test application to be an ExamApp.
     */
    private val app: ExamApp = ApplicationProvider.getApplicationContext()
    private lateinit var server: LeaderboardServer
    private lateinit var account: LeaderboardRepository2

    @Before
    fun setUp() {
        server = LeaderboardServer(mapOf(app.packageName to (1..8).map { LeaderboardServer.Icon(it, "icons/$it.png", "icon $it") })).start()
        val json = ProvideJsonFactory.provideJson()
        val repository = ProvideLeaderboardRepositoryFactory.provideLeaderboardRepository(
            AppInfo(app), ProvideLeaderboardApiFactory.provideLeaderboardApi(json), json
        )
        account = ProvideLeaderboardRepository2Factory.provideLeaderboardRepository2(
            ProvideLeaderboardPrefsFactory.provideLeaderboardPrefs(app), repository
        )
    }

    @After
    fun tearDown() = server.close()

    /**
     * The scope passed in is runBlocking's own, so sync returns only after the work launched in it
     * has finished.
     */
    private fun sync(): List<String> = runBlocking {
        val calls = mutableListOf<String>()
        // pointsData().value!! requires points data to be present; the test adds points before
        // every call.
        LeaderboardSync.syncLeaderboards(app, this, LeaderboardPoints.pointsData().value!!,
            { calls += "start" }, { calls += "synced" }, { calls += "not signed in" },
            { calls += "not registered" }, { calls += "failed" }, { calls += "finish" })
        calls
    }

    @Test
    fun pointsAreSentOnlyForASignedInUser() {
        LeaderboardPoints.addPoints(app, 5)
        // Before registering, only the not-signed-in and finish callbacks fire, and the points
        // stay unsynced.
        assertEquals(listOf("not signed in", "finish"), sync())
        assertFalse(LeaderboardPoints.isSynced(app))

        val registered = runBlocking { account.register("amp-1") }
        // The result's toString becomes the failure message.
        assertTrue(registered.toString(), registered is AsyncResult.SuccessResult)
        assertEquals(listOf("start", "synced", "finish"), sync())
        assertTrue(LeaderboardPoints.isSynced(app))
        // After the sync, the server's copy of the user holds the 5 points.
        assertEquals(5, (runBlocking { account.getUser() } as AsyncResult.SuccessResult).data.points)

        LeaderboardPoints.addPoints(app, 3)
        // New points after a sync clear the synced flag again.
        assertFalse(LeaderboardPoints.isSynced(app))
    }
}
