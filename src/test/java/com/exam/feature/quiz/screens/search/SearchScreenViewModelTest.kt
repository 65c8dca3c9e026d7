/*
 * Checks the quiz's opponent search against a local LeaderboardServer. setUp registers the local
 * account and builds SearchScreenViewModel over it. In one test a second user is registered and
 * the result callback must fire with that user's name and icon. In the other no second user exists
 * and the close callback must fire. Both wait by polling while the main looper is run.
 */
package com.exam.feature.quiz.screens.search

import android.os.Looper
import app.core.AppInfo
import app.core.LeaderboardPrefs
import app.core.LeaderboardRepository
import app.core.LeaderboardRepository2
import app.core.ProvideJsonFactory
import app.core.ProvideLeaderboardApiFactory
import app.core.ProvideLeaderboardRepositoryFactory
import com.exam.data.leaderboard.stub.LeaderboardServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The quiz's opponent search: one random leaderboard user, shown by name and icon. */
@RunWith(RobolectricTestRunner::class)
class SearchScreenViewModelTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: LeaderboardServer
    private lateinit var repository: LeaderboardRepository
    private lateinit var account: LeaderboardRepository2

    @Before
    fun setUp() {
        server = LeaderboardServer(
            mapOf(app.packageName to (1..8).map { LeaderboardServer.Icon(it, "icons/$it.png", "icon $it") })
        ).start()
        val json = ProvideJsonFactory.provideJson()
        repository = ProvideLeaderboardRepositoryFactory.provideLeaderboardRepository(
            AppInfo(app), ProvideLeaderboardApiFactory.provideLeaderboardApi(json), json
        )
        account = LeaderboardRepository2(LeaderboardPrefs(app), repository)
        // The local account must exist before the search runs.
        runBlocking { account.register("amp-1") }
    }

    @After
    fun tearDown() = server.close()

    /**
     * Polls up to 5 s, running the main looper on each pass so that work posted to the main
     * thread, such as the callbacks, can run. On timeout it returns quietly, and the following
     * assertions report the failure.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun theSearchShowsAnotherUsersNameAndIcon() {
        // Registered directly through the repository, so it is another server user, not the local
        // account.
        runBlocking { repository.register("Rival", "amp-2") }
        var found = false
        val viewModel = SearchScreenViewModel(account).apply { onResultSelected = { found = true } }
        waitFor { found }
        assertEquals("Rival", viewModel.getUiState().enemyInfo!!.name)
        // Icons come from the server's set, whose paths start with "icons/".
        assertTrue(viewModel.getUiState().enemyInfo!!.icon.startsWith("icons/"))
    }

    @Test
    fun withNoOpponentTheSearchCloses() {
        var closed = false
        val viewModel = SearchScreenViewModel(account).apply { onSearchClosed = { closed = true } }
        waitFor { closed }
        // Fails if the wait above timed out without the search closing.
        assertTrue(closed)
        // A closed search holds no opponent.
        assertNull(viewModel.getUiState().enemyInfo)
    }
}
