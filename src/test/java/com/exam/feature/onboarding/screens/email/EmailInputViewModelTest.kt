/*
 * Checks the e-mail screen's view model against a local LeaderboardServer that serves eight icons
 * for the app's package. setUp builds the leaderboard repository through the provider factories
 * and wraps it with LeaderboardPrefs as the account. Each view model gets a save use case and a
 * sync use case, each over a new gateway built on PrefsStorage and a ServerStorage over that
 * account. The scenarios cover a valid address kept on the device and sent to the server, an
 * invalid address blocked by an error, and an address saved before registration that a later sync
 * sends.
 */
package com.exam.feature.onboarding.screens.email

import app.core.AppInfo
import app.core.LeaderboardPrefs
import app.core.LeaderboardRepository2
import app.core.PrefsStorage
import app.core.ProvideAuthGatewayFactory
import app.core.ProvideJsonFactory
import app.core.ProvideLeaderboardApiFactory
import app.core.ProvideLeaderboardRepositoryFactory
import app.core.ProvideSaveEmailUseCaseFactory
import app.core.ProvideSyncEmailUseCaseFactory
import app.core.ServerStorage
import com.exam.data.leaderboard.stub.LeaderboardServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The e-mail screen: the address is checked, kept on the device and sent to the server with the account. */
@RunWith(RobolectricTestRunner::class)
class EmailInputViewModelTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: LeaderboardServer
    private lateinit var prefs: LeaderboardPrefs
    private lateinit var account: LeaderboardRepository2

    @Before
    fun setUp() {
        // A new server for each test, closed in tearDown, so server-side users and e-mails do not
        // carry over.
        server = LeaderboardServer(
            mapOf(app.packageName to (1..8).map { LeaderboardServer.Icon(it, "icons/$it.png", "icon $it") })
        ).start()
        val json = ProvideJsonFactory.provideJson()
        val repository = ProvideLeaderboardRepositoryFactory.provideLeaderboardRepository(
            AppInfo(app), ProvideLeaderboardApiFactory.provideLeaderboardApi(json), json
        )
        prefs = LeaderboardPrefs(app)
        account = LeaderboardRepository2(prefs, repository)
    }

    @After
    fun tearDown() = server.close()

    /** As DaggerAppComponent builds it: each use case over its own gateway. */
    private fun gateway() = ProvideAuthGatewayFactory.provideAuthGateway(PrefsStorage(app), ServerStorage(app, account))

    private fun viewModel() = EmailInputViewModel(
        ProvideSaveEmailUseCaseFactory.provideSaveEmailUseCase(gateway()),
        ProvideSyncEmailUseCaseFactory.provideSyncEmailUseCase(gateway()),
    )

    /**
     * Sending runs in the background, so this polls every 10 ms for up to 5 s. It returns null if
     * nothing arrives, which lets the assertion report the failure. The local user id is read on
     * each pass.
     */
    private fun awaitServerEmail(): String? {
        val end = System.currentTimeMillis() + 5000
        while (server.email(prefs.getLocalUserId()) == null && System.currentTimeMillis() < end) Thread.sleep(10)
        return server.email(prefs.getLocalUserId())
    }

    @Test
    fun aValidAddressIsSavedSentAndLeavesTheScreen() {
        // Registering first gives the server an account to attach the e-mail to; without one the
        // address stays on the device only, as the last test shows.
        runBlocking { account.register("amp-1") }
        val viewModel = viewModel()
        viewModel.formState.setEmail("learner@mail.com")
        viewModel.formState.submit()

        assertFalse(viewModel.formState.error.value)
        // Loading stays on after a valid submit, since the screen is leaving.
        assertTrue(viewModel.loading.value)
        assertEquals("learner@mail.com", PrefsStorage(app).getEmail())
        assertEquals("learner@mail.com", awaitServerEmail())
    }

    @Test
    fun anInvalidAddressShowsTheErrorUntilEditedAndSavesNothing() {
        val viewModel = viewModel()
        viewModel.formState.setEmail("learner@mail")
        viewModel.formState.submit()

        // "learner@mail" has no dot after the @, so it is rejected and nothing is stored.
        assertTrue(viewModel.formState.error.value)
        assertFalse(viewModel.loading.value)
        assertFalse(PrefsStorage(app).hasEmail())

        viewModel.formState.setEmail("learner@mail.")
        // Editing clears the error without checking the address again; "learner@mail." is not
        // submitted here.
        assertFalse(viewModel.formState.error.value)
        // Skipping marks the screen as skipped and stores no address.
        viewModel.formState.skip()
        assertTrue(viewModel.skipped.value)
        assertFalse(PrefsStorage(app).hasEmail())
    }

    @Test
    fun anAddressSavedBeforeTheAccountExistsIsSentByALaterSync() = runBlocking {
        val viewModel = viewModel()
        viewModel.formState.setEmail("early@mail.com")
        viewModel.formState.submit()
        val sync = ProvideSyncEmailUseCaseFactory.provideSyncEmailUseCase(gateway())
        // Before registration there is no server account, so the sync reports false.
        assertFalse(sync())

        account.register("amp-1")
        // Registering alone does not send the stored address; the next sync does and returns true.
        assertNull(server.email(prefs.getLocalUserId()))
        assertTrue(sync())
        assertEquals("early@mail.com", server.email(prefs.getLocalUserId()))
    }
}
