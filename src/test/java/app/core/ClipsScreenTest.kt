/*
 * Renders ClipsScreen over a ClipsScreenViewModel fed by shipped clips, downloads from a local
 * MediaServer, and TestBilling. The test checks the title, waits for clip 03 and for some clip to
 * reach Locked, and checks that clicking 03 reports a closed clip. Switching to the four-to-five
 * tab removes 03 and shows that tab's empty message. The tall window set by @Config lets more of
 * the list fit on screen.
 */
package app.core

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.hasClickAction
import org.robolectric.annotation.Config
import com.exam.feature.hazard_perception.presentation.clips.ClipAction
import com.exam.feature.hazard_perception.presentation.clips.ClipsScreenViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The clip list as HazardPerceptionActivity shows it: clips, tabs and a locked clip's click. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1400dp")
class ClipsScreenTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * The server is started when the test instance is created and closed in tearDown.
     */
    private val server = MediaServer(mediaFolder)

    @After
    fun tearDown() = server.close()

    @Test
    fun clipListShowsClipsAndOpensThePaywallForALockedOne() {
        val app = compose.activity.application
        // The only download address is this test's server.
        val downloads = FileDownloadRepositoryImpl(DownloadStorage(app), DownloadConfig(listOf(server.baseUrl)))
        val storage = MainDataStorage(testDataStore(folder.root))
        val billing = TestBilling()
        val viewModel = ClipsScreenViewModel(
            "modes", PreviewClipRepository(ShippedClips(), downloads, storage, billing), billing, downloads, storage, AppInfo(app)
        )
        compose.setContent { ExamTheme { ClipsScreen(viewModel.contentBundle, {}, {}) } }

        compose.onNodeWithText(app.getString(R.string.clips_screen_title)).assertIsDisplayed()
        // Waits up to 5000 ms for clip 03 to be composed.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("03").fetchSemanticsNodes().isNotEmpty() }
        // waitFor returns once the lambda gives non-null, so true.takeIf turns the condition into
        // that result while the main looper runs in 50 ms steps, for up to 10 s.
        BillingTestGraph.waitFor { true.takeIf { viewModel.contentBundle.videoSectionsInfo.value.any { it.state.value == DownloadState.Locked } } }

        compose.onNodeWithText("03").performClick()
        // Clicking 03 sets uiState to ClosedClipSelected.
        assertEquals(ClipAction.ClosedClipSelected, viewModel.uiState.value)

        // The tab label can match several nodes in the unmerged tree; filterToOne with
        // hasClickAction picks the single clickable one and fails if there is not exactly one.
        compose.onAllNodesWithText(app.getString(R.string.clips_tab_four_to_five), useUnmergedTree = true)
            .filterToOne(hasClickAction()).performClick()
        // The tab switch takes effect asynchronously, so the test waits until 03 has left the list
        // before checking the empty message.
        BillingTestGraph.waitFor { true.takeIf { compose.onAllNodesWithText("03").fetchSemanticsNodes().isEmpty() } }
        compose.onNodeWithText(app.getString(R.string.no_clips_four_to_five)).assertIsDisplayed()
    }
}
