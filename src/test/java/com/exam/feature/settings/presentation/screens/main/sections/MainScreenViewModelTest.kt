/*
 * Builds MainScreenViewModel on a real leaderboard repository, wired through the Provide*Factory
 * helpers and talking to a LeaderboardServer started with eight icons for the app's package. Its
 * billing repository is one whose restore always fails with BillingDisconnected. The single test
 * first waits for the leaderboard section to load and opens the editor. It then clicks every
 * settings item, group by group, reading vm.events after each click, and ends by triggering a
 * restore. waitUntil drives the Robolectric main looper, so work the view model posts there can
 * finish before each assertion.
 */
package com.exam.feature.settings.presentation.screens.main.sections

import android.os.Looper
import app.core.AppInfo
import app.core.BillingRepository
import app.core.BillingResult
import app.core.EditNicknameState
import app.core.OperationResult
import app.core.ProductGroup
import app.core.ProvideJsonFactory
import app.core.ProvideLeaderboardApiFactory
import app.core.ProvideLeaderboardPrefsFactory
import app.core.ProvideLeaderboardRepository2Factory
import app.core.ProvideLeaderboardRepositoryFactory
import app.core.SettingsEvent
import app.core.StateStore
import app.core.TestBilling
import app.core.UserPreferences
import com.exam.data.leaderboard.stub.LeaderboardServer
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The home screen's settings tab: its groups, their events, the leaderboard profile and the restore of purchases. */
@RunWith(RobolectricTestRunner::class)
class MainScreenViewModelTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The server starts as soon as the test instance is built, before any repository is created,
     * and tearDown closes it after each test.
     */
    private val server = LeaderboardServer(mapOf(app.packageName to (1..8).map { LeaderboardServer.Icon(it, "icons/$it.png", "icon $it") })).start()

    /**
     * This flow stays empty for the whole test, so productGroups() never offers a product group to
     * the view model.
     */
    private val products = MutableStateFlow(emptyMap<String, ProductGroup>())
    /**
     * Delegation keeps every other BillingRepository member from TestBilling; only these two
     * overrides change behaviour.
     */
    private val billing = object : BillingRepository by TestBilling() {
        override fun productGroups() = products
        // Restoring always fails, so onRestoreClick is expected to end in
        // RestoreFailed(BillingDisconnected).
        override suspend fun restorePurchases(): OperationResult<Unit, BillingResult> =
            OperationResult.Failure(BillingResult.BillingDisconnected)
    }

    @After
    fun tearDown() = server.close()

    /**
     * Polls for up to 15 seconds, idling the main looper and sleeping 20 ms between checks. The
     * final assertTrue fails the test if the condition is still false at the deadline; a condition
     * that turns true on the third check returns after about 40 ms.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    @Test
    fun settingsTabListsItsGroupsSendsTheirEventsAndReportsAFailedRestore() {
        val json = ProvideJsonFactory.provideJson()
        val prefs = ProvideLeaderboardPrefsFactory.provideLeaderboardPrefs(app)
        val account = ProvideLeaderboardRepository2Factory.provideLeaderboardRepository2(
            prefs, ProvideLeaderboardRepositoryFactory.provideLeaderboardRepository(AppInfo(app), ProvideLeaderboardApiFactory.provideLeaderboardApi(json), json)
        )
        val vm = MainScreenViewModel(billing, account, prefs, AppInfo(app), StateStore(app), UserPreferences(app))
        val state = vm.sectionsState

        // The profile registers with the leaderboard and opens the editor.
        waitUntil { state.leaderboardSection.state().value is EditNicknameState.Loaded }
        (state.leaderboardSection.state().value as EditNicknameState.Loaded).onEditClick()
        assertEquals(SettingsEvent.EditProfileClick, vm.events.value)

        // Poland: no state choice; no subscription to manage and no developer settings here.
        val events = state.bookmarksAndSettings.map { group ->
            (group.settings as kotlinx.coroutines.flow.StateFlow).value.map { it.onClick(); vm.events.value }
        }
        assertEquals(
            listOf(
                listOf(SettingsEvent.RateTheAppClick, SettingsEvent.WriteToUsClick, SettingsEvent.ShareTheAppClick),
                listOf(SettingsEvent.TestsSettingsClick, SettingsEvent.NotificationsSettingsClick, SettingsEvent.ResetStatisticsClick, SettingsEvent.ThemeSettingsClick),
                listOf(SettingsEvent.AboutTheAppClick, SettingsEvent.PrivacyPolicyClick),
            ),
            events,
        )

        // After the loop, vm.events still holds the last item's event, so without clearing it the
        // wait below would pass at once.
        vm.clearEventState()
        state.onRestoreClick()
        waitUntil { vm.events.value != null }
        assertEquals(SettingsEvent.RestoreFailed(BillingResult.BillingDisconnected), vm.events.value)
        // Once the failure is reported, the loading flag must be back to false.
        assertEquals(false, state.loadingStateFlow.value)
    }
}
