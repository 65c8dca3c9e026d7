/*
 * Checks the hazard-perception clip list against a local MediaServer, a TestBilling whose premium
 * flag the test flips, and a DataStore in a temporary folder. The model is built per test over
 * clip download and clip repositories sharing these, so downloads and scores made before or during
 * a test show in its states. waitFor polls until its block gives a non-null value and returns it,
 * which is why each condition ends in takeIf.
 */
package com.exam.feature.hazard_perception.presentation.clips

import app.core.AppInfo
import app.core.BillingTestGraph.Companion.waitFor
import app.core.ClipFilter
import app.core.DownloadConfig
import app.core.DownloadState
import app.core.ExamStrings
import app.core.MainDataStorage
import app.core.MediaServer
import app.core.ProvideClipDownloadRepositoryFactory
import app.core.ProvideClipDownloadStorageFactory
import app.core.ProvideClipRepositoryFactory
import app.core.ProvideMainDataStorageFactory
import app.core.ShippedClips
import app.core.TestBilling
import app.core.UiText
import app.core.mediaFolder
import app.core.testDataStore
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The clip list: locked clips, downloads, the practice explanation, the mock exam and the filters. */
@RunWith(RobolectricTestRunner::class)
class ClipsScreenViewModelTest {
    /**
     * Holds the DataStore files; a new folder for each test.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Clips are downloaded over HTTP from this server's base URL, the only mirror configured.
     */
    private val server = MediaServer(mediaFolder)
    private val billing = TestBilling()
    private val downloads = ProvideClipDownloadRepositoryFactory.provideClipDownloadRepository(
        ProvideClipDownloadStorageFactory.provideClipDownloadStorage(app), DownloadConfig(listOf(server.baseUrl))
    )
    /**
     * Lazy because the folder's root exists only once the rule has run, after this class is
     * constructed.
     */
    private val storage: MainDataStorage by lazy { ProvideMainDataStorageFactory.provideMainDataStorage(testDataStore(folder.root)) }

    @After
    fun tearDown() = server.close()

    private fun viewModel() = ClipsScreenViewModel(
        "modes",
        ProvideClipRepositoryFactory.provideClipRepository(downloads, billing, storage, ShippedClips()),
        billing, downloads, storage, AppInfo(app),
    )

    /**
     * Maps each listed clip number to its current download state.
     */
    private fun ClipsScreenViewModel.states() =
        contentBundle.videoSectionsInfo.value.associate { it.videoNumber to it.state.value }

    private fun ClipsScreenViewModel.click(number: Int) =
        contentBundle.videoSectionsInfo.value.first { it.videoNumber == number }.onClick(number)

    @Test
    fun unpaidUserDownloadsAndPractisesTheFreeClip() {
        val viewModel = viewModel()
        waitFor { viewModel.states().takeIf { it[2] == DownloadState.Locked } }
        // Without premium, clip 1 is free and waits for download while clips 2 and 3 are locked.
        assertEquals(mapOf(1 to DownloadState.NeedDownload, 2 to DownloadState.Locked, 3 to DownloadState.Locked), viewModel.states())

        // Tapping a locked clip asks for the closed-clip dialog instead of starting it.
        viewModel.click(2)
        assertEquals(ClipAction.ClosedClipSelected, viewModel.uiState.value)
        viewModel.dismissDialog()

        // Tapping a free clip that needs downloading fetches it from the server.
        viewModel.click(1)
        waitFor { viewModel.states()[1].takeIf { it == DownloadState.Downloaded } }

        // The first practice clip opens the explanation; confirming it starts the clip.
        val explanation = viewModel.contentBundle.explanationDialogSectionInfo
        viewModel.click(1)
        assertTrue(explanation.isVisible.value)
        // No action is emitted while the explanation is shown; only confirming it starts the clip.
        assertEquals(null, viewModel.uiState.value)
        explanation.onConfirm()
        assertEquals(ClipAction.ClipStart(1), viewModel.uiState.value)
        assertFalse(explanation.isVisible.value)
    }

    @Test
    fun mockExamNeedsPremiumAndEveryClip() {
        val viewModel = viewModel()
        waitFor { viewModel.states().takeIf { it.size == 3 } }

        // Without premium the exam is refused with the closed-exam dialog.
        viewModel.onStartExamClick()
        assertEquals(ClipAction.ClosedExamSelected, viewModel.uiState.value)
        viewModel.dismissDialog()

        // Premium unlocks all three clips, which then each need a download.
        billing.premium.value = true
        waitFor { viewModel.states().takeIf { states -> states.values.all { it == DownloadState.NeedDownload } } }
        // Clips still to download: the "download all" popup instead of the exam.
        viewModel.onStartExamClick()
        val popup = viewModel.contentBundle.downloadAllPopupSectionInfo
        waitFor { true.takeIf { popup.isPopupVisible.value } }
        assertEquals(null, viewModel.uiState.value)

        // Confirming downloads every clip and hides the popup.
        popup.onConfirm()
        waitFor { viewModel.states().takeIf { states -> states.values.all { it == DownloadState.Downloaded } } }
        waitFor { true.takeIf { !popup.isPopupVisible.value } }
        // Marking practice started keeps the explanation dialog from standing in front of the
        // exam.
        runBlocking { storage.markPracticeStarted() }
        waitFor { true.takeIf { !viewModel.contentBundle.explanationDialogSectionInfo.isVisible.value } }

        viewModel.onStartExamClick()
        // With premium and every clip downloaded, the exam starts with all three clips.
        val exam = viewModel.uiState.value as ClipAction.ExamStart
        assertEquals(setOf(1, 2, 3), exam.clipIds.toSet())
    }

    @Test
    fun filtersShowTheClipsOfTheirScores() {
        // Two clips are downloaded and scored before the model is built, so it starts from stored
        // state.
        billing.premium.value = true
        runBlocking {
            downloads.download("clip_01.mp4")
            downloads.download("clip_02.mp4")
            storage.updateClipScore(1, 3)
            storage.updateClipScore(2, 4)
        }
        val viewModel = viewModel()
        val tabs = viewModel.contentBundle.groupsSectionInfo
        fun listed() = viewModel.contentBundle.videoSectionsInfo.value.map { it.videoNumber }
        waitFor { viewModel.states().takeIf { it[2] == DownloadState.ScoredState.ScoredUnlocked(4) && it[1] == DownloadState.ScoredState.ScoredUnlocked(3) } }

        // Each filter lists the clips whose score falls in its range: 3 gives clip 1, 4 gives clip
        // 2, and the unscored clip 3 counts as unviewed.
        tabs.onSelect(ClipFilter.ZeroToThree)
        assertEquals(listOf(1), waitFor { listed().takeIf { it.size == 1 } })
        tabs.onSelect(ClipFilter.FourToFive)
        assertEquals(listOf(2), waitFor { listed().takeIf { it == listOf(2) } })
        tabs.onSelect(ClipFilter.Unviewed)
        assertEquals(listOf(3), waitFor { listed().takeIf { it == listOf(3) } })
        // The start-exam button stays hidden in this state.
        assertFalse(viewModel.contentBundle.startExamButtonSectionInfo.isVisible.value)

        // Once clip 3 is downloaded and scored, the unviewed filter has nothing left, so the
        // placeholder shows with the unviewed text.
        runBlocking {
            downloads.download("clip_03.mp4")
            storage.updateClipScore(3, 5)
        }
        val placeholder = viewModel.contentBundle.noClipsPlaceholderSectionInfo
        waitFor { true.takeIf { placeholder.isVisible.value } }
        assertEquals(UiText.Resource(ExamStrings.no_clips_unviewed), placeholder.subtitle.value)
    }
}
