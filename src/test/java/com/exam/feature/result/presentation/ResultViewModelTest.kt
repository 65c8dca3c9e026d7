/*
 * Checks what ResultViewModel does with a result: the leaderboard points it sends, its buttons and
 * the effects they emit. Each model is built from real collaborators: a local LeaderboardServer
 * with a registered account, a PlanGraph, data stores in new temporary folders, a remote config
 * and a scope that runs unconfined. Every model is put in a ViewModelStore, so tearDown clears all
 * of them before the plan and the server are closed.
 */
package com.exam.feature.result.presentation

import android.app.Application
import android.os.Looper
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import app.core.AppInfo
import app.core.AppsFlyerAnalytics
import app.core.AsyncResult
import app.core.ButtonItem
import app.core.CustDevStorage
import app.core.LeaderboardPrefs
import app.core.LeaderboardRepository2
import app.core.OfflineModeStorage
import app.core.PlanGraph
import app.core.ProvideCustDevRepositoryFactory
import app.core.ProvideInfoPopupRepositoryFactory
import app.core.ProvideJsonFactory
import app.core.ProvideLeaderboardApiFactory
import app.core.ProvideLeaderboardRepositoryFactory
import app.core.ProvidePopupRequesterFactory
import app.core.ResultPopupStorage
import app.core.ResultScreenButton
import app.core.TestModeResult
import app.core.testDataStore
import com.exam.data.leaderboard.stub.LeaderboardServer
import com.exam.data.remote_config.RemoteConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** What the result screen's view model makes of a result: leaderboard points, its buttons and what they ask for. */
@RunWith(RobolectricTestRunner::class)
class ResultViewModelTest {
    @get:Rule
    val folder = TemporaryFolder()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * With SupervisorJob, a failing child does not cancel the other work in the scope. Unconfined
     * starts that work at once on the calling thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Unconfined)
    /**
     * Started while the test instance is built; JUnit makes a new instance per test, so each test
     * has its own server.
     */
    private val server = LeaderboardServer(mapOf(app.packageName to (1..8).map { LeaderboardServer.Icon(it, "icons/$it.png", "icon $it") })).start()
    private val json = ProvideJsonFactory.provideJson()
    private val account = LeaderboardRepository2(
        LeaderboardPrefs(app), ProvideLeaderboardRepositoryFactory.provideLeaderboardRepository(AppInfo(app), ProvideLeaderboardApiFactory.provideLeaderboardApi(json), json)
    )
    /**
     * Lazy, so the rule has created the folder before newFolder is called.
     */
    private val plan by lazy { PlanGraph(folder.newFolder()) }
    /**
     * Clearing the store calls each model's onCleared, which stops its background work.
     */
    private val store = ViewModelStore()

    @After
    fun tearDown() {
        // Models are cleared first, so their work stops before the plan and the server it uses are
        // closed.
        store.clear()
        plan.close()
        server.close()
    }

    /**
     * Every call gets separate data stores in new folders, so two models share no popup or
     * offline-mode state.
     */
    private fun model(result: TestModeResult) = ResultViewModel(
        result, ProvideInfoPopupRepositoryFactory.provideInfoPopupRepository(app, scope, AppInfo(app)), plan.repository(plan.stats()),
        ResultPopupStorage(testDataStore(folder.newFolder())),
        ProvidePopupRequesterFactory.providePopupRequester(ProvideCustDevRepositoryFactory.provideCustDevRepository(RemoteConfig(app, scope), CustDevStorage(app))),
        account, AppsFlyerAnalytics(app), OfflineModeStorage(testDataStore(folder.newFolder())),
    ).also { store.put(result.toString(), it) }

    /**
     * The total is right plus wrong; ticket(false, 12, 8), for example, is a failed ticket with 20
     * answers.
     */
    private fun ticket(passed: Boolean, right: Int, wrong: Int) = TestModeResult.FilterModeResult(passed, right + wrong, right, wrong, 60, "filter", 0)

    @Test
    fun aPassFromTenRightAnswersEarnsFivePointsAndTheOnboardingThree() {
        runBlocking { account.register("amp-1") }
        // The points are sent in the background, one result's after the other's.
        fun points(expected: Int): Int? {
            val end = System.currentTimeMillis() + 20000
            fun points() = runBlocking { (account.getUser() as? AsyncResult.SuccessResult)?.data?.points }
            while (points() != expected && System.currentTimeMillis() < end) Thread.sleep(50)
            return points()
        }
        model(ticket(false, 12, 8))
        model(ticket(true, 12, 0))
        // The failed 12/8 ticket and the passed 12/0 ticket together come to 5 points, so the
        // failed one added none.
        assertEquals(5, points(5))
        model(TestModeResult.OnboardingModeResult(false, 3, 1, 2, 20, "onboarding", 0))
        // The onboarding result adds 3 to the earlier 5, for 8.
        assertEquals(8, points(8))
    }

    @Test
    fun theButtonsLeadToTheNextTicketAndTheMistakes() {
        val model = model(ticket(false, 14, 6))
        // A failed result has two button entries: a double button and a single button for
        // reviewing mistakes.
        val (next, review) = model.uiState.buttonsSectionInfo.buttons
        (next as ButtonItem.DoubleButton).iconButton.onClick()
        assertEquals(ResultScreenButton.Tickets, model.selectedItem.value)
        next.textButton.onClick()
        assertEquals(ResultScreenButton.NextTicket, model.selectedItem.value)
        (review as ButtonItem.SingleButton).buttonInfo.onClick()
        assertEquals(ResultScreenButton.TicketsShowError, model.selectedItem.value)
        // A perfect pass has only one button entry.
        assertEquals(1, model(ticket(true, 20, 0)).uiState.buttonsSectionInfo.buttons.size)

        // Back and offline mode both emit through shareImage, as Close and Settings.
        model.uiState.topBarSectionInfo.onBackClick!!()
        assertEquals(SettingsListItemModel.Close, model.shareImage.value)
        model.uiState.offlineModeSectionInfo.onClick()
        assertEquals(SettingsListItemModel.Settings, model.shareImage.value)
        // Runs the work posted to the main thread before the models are cleared.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
