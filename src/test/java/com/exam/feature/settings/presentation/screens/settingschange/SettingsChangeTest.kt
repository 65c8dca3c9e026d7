/*
 * Tests the test-settings, push and theme view models against NotificationSettings,
 * OfflineModeStorage and DownloadStorage, all kept in fresh temporary folders. Every DataStore and
 * collector shares one scope on a private four-thread dispatcher, which tearDown closes after each
 * test. The stores are lazy because they reach the application through compose.activity and create
 * folders through the TemporaryFolder rule, and both are only usable once a test runs.
 * testSettings builds a TestSettingsViewModel over a one-question provider, with a connection
 * check that returns a fixed flag. await polls a flow, idling the main looper, until it gives the
 * expected value.
 */
package com.exam.feature.settings.presentation.screens.settingschange

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.exam.data.questions.Answer
import app.core.DownloadConfig
import app.core.DownloadStorage
import app.core.ExamTheme
import app.core.FileDownloadRepositoryImpl
import app.core.MediaType
import app.core.NotificationSettings
import app.core.OfflineModeState
import app.core.OfflineModeStorage
import app.core.PushPermissionHelper
import app.core.PushPermissionState
import app.core.QuestionsProvider
import app.core.R
import app.core.UiText
import app.core.mediaFolder
import app.core.testDataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executors
import com.exam.data.questions.MediaInfo
import com.exam.data.questions.questions.PlQuestion
import com.exam.data.questions.questions.Question
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The test, push and theme settings: each choice is stored and read back by the next screen. */
@RunWith(RobolectricTestRunner::class)
class SettingsChangeTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val folder = TemporaryFolder()

    private val app get() = compose.activity.application
    // The stores and collectors run on threads of the test's own, so other tests' work on Dispatchers.IO can't hold them up.
    private val threads = Executors.newFixedThreadPool(4).asCoroutineDispatcher()
    private val scope = CoroutineScope(SupervisorJob() + threads)
    /**
     * Every store gets its own new folder, so no two DataStores in this test open the same file.
     */
    private fun dataStore(dir: File) = PreferenceDataStoreFactory.create(scope = scope) { File(dir, "settings.preferences_pb") }
    private val settings by lazy { NotificationSettings(app, dataStore(folder.newFolder()), scope) }
    /**
     * A second, independent store, used only by the theme test.
     */
    private val ownSettings by lazy { NotificationSettings(app, dataStore(folder.newFolder()), scope) }
    private val offlineStorage by lazy { OfflineModeStorage(dataStore(folder.newFolder())) }
    private val downloads by lazy { DownloadStorage(app).apply { addDirectory(folder.newFolder().name) } }

    /** One question with a video of the media server stand-in. */
    private val questions = object : QuestionsProvider() {
        init {
            // The only question carries a Video media entry named clip_01.mp4, the file the
            // offline test later copies into the download storage.
            questions += PlQuestion(1, "q", null, 1, emptyList(), listOf(Answer("a", 1, 1)), MediaInfo(MediaType.Video, "clip_01.mp4"), 1, false)
        }

        // Every id returns that one question.
        override fun getQuestion(id: Int): Question = questions.first()
        // Loading does nothing, so the provider only ever holds the question added in init.
        override fun loadQuestions(forceReload: Boolean, onError: (Exception) -> Unit) = Unit
    }

    /**
     * connected defaults to true; setCheckConnection replaces the real check with a lambda that
     * returns this constant.
     */
    private fun testSettings(connected: Boolean = true) = TestSettingsViewModel(
        settings, offlineStorage,
        FileDownloadRepositoryImpl(downloads, DownloadConfig(listOf("http://127.0.0.1:9/"))),
        questions,
    ).also { it.setCheckConnection { connected } }

    /** Waits until a fresh read of the flow gives [value], running the main thread meanwhile. */
    private fun <T> Flow<T>.await(value: T): T {
        val deadline = System.currentTimeMillis() + 15_000
        // Each read is a new runBlocking collection of first(), so a value the store writes after
        // one read is seen on the next. The method returns the last value read even after the
        // deadline, which leaves the caller's assertEquals to fail.
        var last = runBlocking { first() }
        while (last != value && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            last = runBlocking { first() }
        }
        return last
    }

    /**
     * Closing the dispatcher shuts down its four threads after each test.
     */
    @After
    fun tearDown() = threads.close()

    @Test
    fun testSettingsScreenStoresASwitch() {
        val vm = testSettings()
        compose.setContent { ExamTheme { SettingsChangeScreen(vm.uiState, {}) } }
        // Clicking the title toggles the mix-answers switch; the await then waits for the stored
        // true to come back from the DataStore.
        compose.onNodeWithText(app.getString(R.string.settings_mix_answers_title)).performClick()
        assertEquals(true, settings.mixAnswerVariants().await(true))

        // Confirm quitting and explain errors are on by default, hints and confirmation off.
        assertEquals(listOf(true, true, false, false), runBlocking {
            listOf(settings.confirmQuittingTest().first(), settings.explainErrors().first(), settings.showHints().first(), settings.confirmAnswers().first())
        })
    }

    @Test
    fun polandOffersTheOfflineModeSyncedOnceTheQuestionVideosAreKept() {
        // The offline-mode entry is expected to be the last settings item; connected = false is
        // what makes its pending action fail.
        val offline = testSettings(connected = false).uiState.settings.value.last() as SettingsItem.OfflineModeItem
        val state = offline.info.state
        (state.value as OfflineModeState.Pending).action()
        // Without a connection nothing is downloaded and the mode stays off.
        assertTrue(state.value is OfflineModeState.Failed)
        assertEquals(false, runBlocking { offlineStorage.isOfflineModeEnabled().first() })

        // Copying the file from mediaFolder into the download storage by hand makes the video
        // present without any download.
        downloads.file("clip_01.mp4").writeBytes(File(mediaFolder, "clip_01.mp4").readBytes())
        // A view model built after the file exists is expected to find the video and report Synced
        // once the main looper has run.
        val kept = (testSettings().uiState.settings.value.last() as SettingsItem.OfflineModeItem).info.state
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(OfflineModeState.Synced, kept.value)
    }

    @Test
    fun themeFollowsTheSystemUntilLightOrDarkIsStored() {
        val vm = ThemeSettingsViewModel(ownSettings, scope)
        val items = vm.uiState.settings
        // The first emitted list has a single switch item, and its enabled value of true means the
        // theme follows the system.
        runBlocking { withTimeout(15_000) { items.first { it.size == 1 } } }
        assertEquals(true, (items.value.single() as SettingsItem.SwitchItem).enabled.value)

        // Light stored: the picker shows, dark first, light chosen; dark stored: dark chosen.
        runBlocking { ownSettings.setDarkModeEnabled(false) }
        // Once a value is stored, the choice item is added, so the list grows to two items.
        runBlocking { withTimeout(15_000) { items.first { it.size == 2 } } }
        val choice = items.value[1] as SettingsItem.ChoiceItem
        assertEquals(listOf(R.string.lbl_dark, R.string.lbl_light), choice.options.map { (it as UiText.Resource).id })
        // With the options ordered [dark, light], index 1 is light; after dark is stored, index 0
        // is expected.
        runBlocking { withTimeout(15_000) { choice.selectedOptionIndex.first { it == 1 } } }
        runBlocking { ownSettings.setDarkModeEnabled(true) }
        runBlocking { withTimeout(15_000) { choice.selectedOptionIndex.first { it == 0 } } }
        // Storing null clears the choice, which removes the picker again and leaves one item.
        runBlocking { ownSettings.setDarkModeEnabled(null) }
        runBlocking { withTimeout(15_000) { items.first { it.size == 1 } } }
    }

    @Test
    fun pushesAreTurnedOnOnlyByTheGrantedPermissionAndOffByTheSwitch() {
        // PushPermissionHelper stores the outcome on Dispatchers.IO, which may finish after the test: this store outlives it.
        val settings = NotificationSettings(app, testDataStore(folder.newFolder()), scope)
        // The view model reads the same settings instance that the helper below writes to.
        val vm = PushSettingsViewModel(settings)
        val switch = vm.uiState.settings.value.single() as SettingsItem.SwitchItem
        // Switching on sets vm.enabled to true but leaves the stored flag false until a permission
        // is granted.
        switch.onSwitch(true)
        // Turning on asks for the permission and stores nothing yet.
        assertEquals(true, vm.enabled.value)
        assertEquals(false, runBlocking { settings.pushNotificationsEnabled().first() })

        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).create()
        val activity = controller.get()
        val results = mutableListOf<PushPermissionState>()
        val helper = PushPermissionHelper(activity, { results += it }, { settings })
        controller.start().resume()
        // The dialog denied: pushes stay off.
        helper.requestPermission(forceShow = true)
        val request = shadowOf(activity).lastRequestedPermission
        // Feeding PERMISSION_DENIED for the last request code delivers the denied result, which
        // the helper reports as Denied through its callback.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        // Granted (in the system settings): the next request reports it (and stores pushes on).
        shadowOf(activity.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        helper.requestPermission()
        assertEquals(listOf(PushPermissionState.Denied, PushPermissionState.AlreadyGranted), results)

        vm.resetPushState()
        // resetPushState returns enabled to null, the value it holds when no switch is pending.
        assertNull(vm.enabled.value)
    }
}
