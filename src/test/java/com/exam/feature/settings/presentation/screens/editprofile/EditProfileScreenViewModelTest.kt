/*
 * Checks the nickname editor's view model against a local LeaderboardServer. setUp registers a
 * second user named "Rival" and then the local account. The save helper presses save from the
 * Editing or Error state and waits while the state is Saving, running the main looper. A new name
 * succeeds and locks further edits. A taken name or a name of the wrong length shows the server's
 * reason and leaves the stored nickname unchanged, and a valid name can still be saved afterwards.
 */
package com.exam.feature.settings.presentation.screens.editprofile

import android.os.Looper
import app.core.AppInfo
import app.core.LeaderboardPrefs
import app.core.LeaderboardRepository2
import app.core.ProvideJsonFactory
import app.core.ProvideLeaderboardApiFactory
import app.core.ProvideLeaderboardRepositoryFactory
import app.core.UiText
import com.exam.data.leaderboard.stub.LeaderboardServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Editing the nickname: the screen's states around a save, against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class EditProfileScreenViewModelTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: LeaderboardServer
    private lateinit var prefs: LeaderboardPrefs
    private lateinit var viewModel: EditProfileScreenViewModel

    @Before
    fun setUp() {
        server = LeaderboardServer(
            mapOf(app.packageName to (1..8).map { LeaderboardServer.Icon(it, "icons/$it.png", "icon $it") })
        ).start()
        val json = ProvideJsonFactory.provideJson()
        val repository = ProvideLeaderboardRepositoryFactory.provideLeaderboardRepository(
            AppInfo(app), ProvideLeaderboardApiFactory.provideLeaderboardApi(json), json
        )
        prefs = LeaderboardPrefs(app)
        val account = LeaderboardRepository2(prefs, repository)
        runBlocking {
            // Taking "Rival" first makes it a nickname the server rejects as already taken.
            repository.register("Rival", "amp-2")
            account.register("amp-1")
        }
        viewModel = EditProfileScreenViewModel(account, prefs)
    }

    @After
    fun tearDown() = server.close()

    /**
     * Presses the save action of the Editing state, or else of the Error state; the cast throws in
     * any other state.
     */
    private fun save(): EditProfileState {
        (viewModel.state.value as? EditProfileState.Editing)?.onSaveClick?.invoke()
            ?: (viewModel.state.value as EditProfileState.Error).onSaveClick()
        val end = System.currentTimeMillis() + 5000
        // Polls up to 5 s while Saving, running the main looper so the posted result arrives, then
        // returns whatever state was reached.
        while (viewModel.state.value is EditProfileState.Saving && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return viewModel.state.value
    }

    @Test
    fun savingANewNicknameRenamesTheUser() {
        // The editor starts with the nickname held in the prefs.
        assertEquals(prefs.getOrCreateNickname(), viewModel.state.value.nickname)
        viewModel.onEdit("Speedy")
        assertTrue(save() is EditProfileState.Success)
        assertEquals("Speedy", prefs.getOrCreateNickname())
        // no edits once saved
        viewModel.onEdit("Other")
        // Once saved, edits are ignored and the nickname stays "Speedy".
        assertEquals("Speedy", viewModel.state.value.nickname)
    }

    @Test
    fun aRejectedNicknameShowsTheServersReasonAndCanBeEdited() {
        val before = prefs.getOrCreateNickname()
        viewModel.onEdit("Rival")
        val error = save() as EditProfileState.Error
        assertEquals(UiText.String("Nickname is already taken"), error.error)
        // A rejected save leaves the stored nickname as it was.
        assertEquals(before, prefs.getOrCreateNickname())

        viewModel.onEdit("ab")
        // "ab" has 2 characters, below the minimum of 3. This save starts from the Error state.
        assertEquals(UiText.String("Nickname must be 3 to 20 characters long"), (save() as EditProfileState.Error).error)

        viewModel.onEdit("Ready")
        // "Ready" has 5 characters and is not taken, so saving from the Error state succeeds.
        assertTrue(save() is EditProfileState.Success)
    }
}
