/*
 * Exercises the developer settings view models. DevSettingsViewModel runs over TestBilling(premium
 * = true), the leaderboard prefs and a NotificationSettings on a temporary DataStore.
 * DevPremiumStatusViewModel runs over PremiumPrefs, DevChooseVariationViewModel over
 * ExperimentVariants, and DevChangeLeaderboardUserIdViewModel over a leaderboard account that
 * talks to a LeaderboardServer started inside that test. Popups are checked through
 * vm.actionState, which each click overwrites and dismissDialog clears. waitUntil idles the main
 * looper for up to 15 seconds, so work posted there completes before an assertion.
 */
package com.exam.feature.settings.presentation.screens.settingschange.dev

import android.content.ClipboardManager
import android.os.Looper
import app.core.AbTest
import app.core.AppInfo
import app.core.BillingRepository
import app.core.ProductGroup
import kotlinx.coroutines.flow.flowOf
import app.core.DevSettingsAction
import app.core.ExperimentVariants
import com.exam.data.leaderboard.stub.LeaderboardServer
import app.core.NotificationSettings
import app.core.PremiumPrefs
import app.core.ProvideJsonFactory
import app.core.ProvideLeaderboardApiFactory
import app.core.ProvideLeaderboardPrefsFactory
import app.core.ProvideLeaderboardRepository2Factory
import app.core.ProvideLeaderboardRepositoryFactory
import app.core.TestBilling
import app.core.UserPreferences
import app.core.Variation
import app.core.testDataStore
import com.exam.feature.settings.presentation.screens.settingschange.dev.leaderboardid.DevChangeLeaderboardUserIdViewModel
import com.exam.feature.settings.presentation.screens.settingschange.dev.premium.DevPremiumStatusViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.fenromex.pdd.ui.screens.choosevariation.DevChooseVariationViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The developer options: turbo mode, the popups they open, the push token and ids, the premium override, the variation. */
@RunWith(RobolectricTestRunner::class)
class DevSettingsTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * This store's scope runs on Dispatchers.IO and is never cancelled by the test.
     */
    private val settings by lazy { NotificationSettings(app, testDataStore(folder.newFolder()), CoroutineScope(SupervisorJob() + Dispatchers.IO)) }
    private val leaderboardPrefs by lazy { ProvideLeaderboardPrefsFactory.provideLeaderboardPrefs(app) }

    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    @Test
    fun developerSettingsTurnTurboModeOverOpenTheirPopupsAndCopyTheIds() {
        // The id is stored before the view model is built, so leaderboardUserId starts at 42.
        leaderboardPrefs.setLocalUserId(42)
        val vm = DevSettingsViewModel(app, TestBilling(premium = true), leaderboardPrefs, settings, UserPreferences(app))
        val state = vm.state
        assertEquals(42, state.leaderboard.leaderboardUserId.value)
        assertTrue(state.general.hasPremium.value)

        // Each click flips turbo mode; the two waits show it turning on and then back off.
        state.general.onTurboModeClick()
        waitUntil { state.general.turboModeEnabled.value }
        state.general.onTurboModeClick()
        waitUntil { !state.general.turboModeEnabled.value }

        state.general.onPremiumClick()
        assertEquals(DevSettingsAction.PremiumClick, vm.actionState.value)
        state.general.onVariationClick()
        assertEquals(DevSettingsAction.ChangeVariationClick, vm.actionState.value)
        state.leaderboard.onLeaderboardUserIdClick()
        assertEquals(DevSettingsAction.LeaderboardIdClick, vm.actionState.value)
        vm.dismissDialog()
        assertNull(vm.actionState.value)

        // No push token without Google's servers; the copy buttons put the shown texts on the clipboard.
        waitUntil { state.push.pushToken.value == "Ошибка получения токена" }
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        state.push.copyPushToken()
        // The copy button puts exactly the displayed token text on the clipboard.
        assertEquals("Ошибка получения токена", clipboard.primaryClip!!.getItemAt(0).text)
        state.billing.onCopyClick()
        // A new UserPreferences reads the same user id that the billing section copies.
        assertEquals(UserPreferences(app).getUserId(), clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun premiumOverrideIsSetClearedAndTheVariationChosen() {
        val prefs = PremiumPrefs(app)
        val billing = object : BillingRepository by TestBilling() {
            // Only getProducts is replaced, with a flow of a single empty map.
            override fun getProducts() = flowOf(emptyMap<String, ProductGroup>())
        }
        val info = DevPremiumStatusViewModel(billing, prefs).premiumState
        assertEquals(false, info.premiumIsActive.value)
        // Bought writes true to PremiumPrefs, NotBought makes debugPremium false, and Undefined
        // clears the stored value to null.
        info.onBoughtClick()
        assertEquals(true, prefs.readPremium())
        info.onNotBoughtClick()
        assertEquals(false, info.debugPremium.value)
        info.onUndefinedClick()
        assertNull(prefs.readPremium())

        val variants = ExperimentVariants(app)
        val variations = DevChooseVariationViewModel(variants).uiState.variations
        // There is one entry per Variation in declaration order, so Variation.B.ordinal indexes
        // B's entry.
        assertEquals(Variation.entries.map { it.name }, variations.map { it.name })
        variations[Variation.B.ordinal].onClick()
        assertEquals(Variation.B, variants.getVariation(AbTest.PriceTest))
        // The selection flags update asynchronously. The expected list marks index 3, so B is the
        // fourth of four variations.
        waitUntil { variations.map { it.selected.value } == listOf(false, false, false, true) }
    }

    @Test
    fun leaderboardIdIsANumberKeptEvenWhenTheServerDoesNotKnowIt() {
        // This server lives only for this test and is closed in the finally block, even when an
        // assertion fails.
        val server = LeaderboardServer(mapOf(app.packageName to (1..8).map { LeaderboardServer.Icon(it, "icons/$it.png", "icon $it") })).start()
        try {
            val json = ProvideJsonFactory.provideJson()
            val repository = ProvideLeaderboardRepositoryFactory.provideLeaderboardRepository(
                AppInfo(app), ProvideLeaderboardApiFactory.provideLeaderboardApi(json), json
            )
            val account = ProvideLeaderboardRepository2Factory.provideLeaderboardRepository2(leaderboardPrefs, repository)
            val vm = DevChangeLeaderboardUserIdViewModel(account, leaderboardPrefs)
            // A non-numeric id is rejected on submit with an error text.
            vm.updateUserId("abc")
            vm.submitUserId()
            assertEquals("Id должен быть числом", vm.getErrorText())

            vm.updateUserId("777")
            // Typing a new id clears the error to an empty string before any submit.
            assertEquals("", vm.getErrorText())
            vm.submitUserId()
            // The number is stored locally at once. The server does not know user 777, so an error
            // text appears afterwards while the id stays stored.
            assertEquals(777, leaderboardPrefs.getLocalUserId())
            waitUntil { vm.getErrorText().isNotEmpty() }

            // Registering creates a user the server knows and stores its id; submitting that id
            // should then emit on saveStatus.
            runBlocking { account.register("amplitude") }
            val registered = leaderboardPrefs.getLocalUserId()
            var saved = false
            // Any emission counts as a save, whatever value it carries.
            vm.saveStatus.observeForever { saved = true }
            vm.updateUserId(registered.toString())
            vm.submitUserId()
            waitUntil { saved }
        } finally {
            server.close()
        }
    }
}
