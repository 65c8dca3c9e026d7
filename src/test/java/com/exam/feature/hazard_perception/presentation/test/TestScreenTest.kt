/*
 * Two Robolectric Compose checks of the hazard clip test screen. The first builds a test view
 * model by hand over a local media server, a temporary DataStore folder and a ClipPlayer whose
 * position the test sets. It renders testScreen with its clipController, taps the centre of the
 * root and polls until the controller's tap counter reads "1". The second renders only
 * TopBarSection with fourteen clip items on a small screen and checks that item 11, the one whose
 * flag is true, is on screen.
 */
package com.exam.feature.hazard_perception.presentation.test

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.click
import androidx.compose.ui.test.performTouchInput
import app.core.AppInfo
import app.core.ClipState
import app.core.BillingTestGraph.Companion.waitFor
import app.core.DownloadConfig
import app.core.DownloadStorage
import app.core.ExamTheme
import app.core.FileDownloadRepositoryImpl
import app.core.HazardTestDataStorage
import app.core.LocalHazardTestResult
import app.core.MainDataStorage
import app.core.MediaServer
import app.core.PracticeSavedHazardTestData
import app.core.PreviewClipRepository
import app.core.ShippedClips
import app.core.TestBilling
import app.core.TopBarClipItemInfo
import app.core.TopBarSection
import app.core.TopBarSectionInfo
import app.core.mediaFolder
import app.core.testDataStore
import app.core.testScreen
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The clip test screen as HazardClipActivity shows it: a tap on the video is recorded. */
@RunWith(RobolectricTestRunner::class)
class TestScreenTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Serves the shipped media folder over a local URL for the download repository, and is closed
     * after each test.
     */
    private val server = MediaServer(mediaFolder)

    @After
    fun tearDown() = server.close()

    @Test
    fun tapOnTheVideoIsRecorded() {
        val app = compose.activity.application
        val downloads = FileDownloadRepositoryImpl(DownloadStorage(app), DownloadConfig(listOf(server.baseUrl)))
        val storage = MainDataStorage(testDataStore(folder.root))
        val testData = HazardTestDataStorage(app)
        // One practice result for clip 1, with no taps and no score, so the view model loads that
        // single clip.
        testData.data = PracticeSavedHazardTestData(listOf(LocalHazardTestResult(1, emptyList(), 0)), false)
        val player = ClipPlayer()
        val viewModel = TestScreenViewModel(
            "hazards_practice_list", testData, player,
            PreviewClipRepository(ShippedClips(), downloads, storage, TestBilling()), storage, downloads, AppInfo(app),
        )
        compose.setContent { ExamTheme { testScreen(viewModel.clipController) {} } }
        // Places the playhead at 5000 ms of the 10 s clip before the tap.
        player.at(0.5f)

        compose.onRoot().performTouchInput { click(center) }

        // waitFor keeps polling while the lambda returns null, so the counter is read repeatedly
        // until it turns to "1" rather than only once.
        assertEquals("1", waitFor { viewModel.clipController.debugInfo().taps.value.takeIf { it == "1" } })
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun theClipBarScrollsTheCurrentClipIntoView() {
        // Clip numbers run from 1 to 14, every clip is ready, and only clip 11's first flow starts
        // true.
        val clips = (1..14).map { TopBarClipItemInfo(it, MutableStateFlow(it == 11), MutableStateFlow(ClipState.ReadyClipState)) {} }
        compose.setContent { ExamTheme { TopBarSection(TopBarSectionInfo(true, clips, MutableStateFlow(10))) } }

        // On a 360 by 640 dp screen, the test takes label 11 being displayed as proof that the bar
        // scrolled to the current clip, which sits far along the fourteen-item row.
        compose.onNodeWithText("11").assertIsDisplayed()
    }
}
