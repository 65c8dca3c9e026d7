/*
 * Drives the hazard clip view model end to end with the factories the app graph uses, a local
 * media server and a fake Media3 player. ClipPlayer reports a 10 s clip for each media item and
 * moves only when the test calls at or end, or when the view model seeks. The helpers set the
 * playhead, fire the click handler and drain the main looper, so posted work lands before each
 * assertion. The tests cover a practice run, the ten-tap limit, a three-clip exam and a review of
 * saved taps, reading results back from HazardTestDataStorage and MainDataStorage.
 */
package com.exam.feature.hazard_perception.presentation.test

import android.os.Looper
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.SimpleBasePlayer
import app.core.AppInfo
import app.core.BillingTestGraph
import app.core.ClipState
import app.core.DownloadConfig
import app.core.ExamSavedHazardTestData
import app.core.HazardTestDataStorage
import app.core.LocalHazardTestResult
import app.core.MainDataStorage
import app.core.MediaServer
import app.core.PracticeSavedHazardTestData
import app.core.ProvideClipDownloadRepositoryFactory
import app.core.ProvideClipDownloadStorageFactory
import app.core.ProvideClipRepositoryFactory
import app.core.ProvideHazardTestDataStorageFactory
import app.core.ProvideMainDataStorageFactory
import app.core.ShippedClips
import app.core.TestBilling
import app.core.UserTap
import app.core.mediaFolder
import app.core.testDataStore
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.flow.first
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
import org.robolectric.Shadows.shadowOf

/** A player whose position the test sets: 10 s clips, ended by the test. */
internal class ClipPlayer : SimpleBasePlayer(Looper.getMainLooper()) {
    /**
     * Holds the last list passed to setMediaItems; it stays empty until the view model loads
     * clips, and while empty the reported state is idle.
     */
    var items = listOf<MediaItem>()
    var index = 0
    var positionMs = 0L
    var ended = false
    var prepared = false
    var released = false

    /**
     * Maps a fraction of the clip to milliseconds, e.g. 0.36 gives 3600 of 10000. invalidateState
     * then makes Media3 read getState again and notify listeners.
     */
    fun at(fraction: Float) {
        positionMs = (fraction * 10_000).toLong()
        invalidateState()
    }

    /**
     * Marks the current clip finished, so the view model sees STATE_ENDED on the next state read.
     */
    fun end() {
        ended = true
        invalidateState()
    }

    /**
     * Rebuilt on each invalidation. Every item lasts 10 000 000 µs, and playback stays idle until
     * prepare has run with items set; after that it is ended or ready according to the ended flag.
     */
    override fun getState(): State = State.Builder()
        .setAvailableCommands(Player.Commands.Builder().addAllCommands().build())
        .setPlaylist(items.mapIndexed { i, item -> MediaItemData.Builder(i).setMediaItem(item).setDurationUs(10_000_000).build() })
        .setCurrentMediaItemIndex(index)
        .setContentPositionMs(positionMs)
        .setPlaybackState(if (!prepared || items.isEmpty()) STATE_IDLE else if (ended) STATE_ENDED else STATE_READY)
        .build()

    override fun handleSetMediaItems(mediaItems: MutableList<MediaItem>, startIndex: Int, startPositionMs: Long): ListenableFuture<*> {
        items = mediaItems.toList()
        return Futures.immediateVoidFuture()
    }

    override fun handlePrepare(): ListenableFuture<*> {
        prepared = true
        return Futures.immediateVoidFuture()
    }

    override fun handleSetPlayWhenReady(playWhenReady: Boolean): ListenableFuture<*> = Futures.immediateVoidFuture()

    /**
     * A seek, such as the move to the next clip, also clears ended, so the new clip reads as ready
     * again.
     */
    override fun handleSeek(mediaItemIndex: Int, positionMs: Long, seekCommand: Int): ListenableFuture<*> {
        index = mediaItemIndex
        this.positionMs = positionMs
        ended = false
        return Futures.immediateVoidFuture()
    }

    override fun handleSetVideoOutput(videoOutput: Any): ListenableFuture<*> = Futures.immediateVoidFuture()

    override fun handleClearVideoOutput(videoOutput: Any?): ListenableFuture<*> = Futures.immediateVoidFuture()

    override fun handleRelease(): ListenableFuture<*> {
        released = true
        return Futures.immediateVoidFuture()
    }
}

/** The hazard clip test: taps, scoring, saving and review, as DaggerAppComponent builds the view model. */
@RunWith(RobolectricTestRunner::class)
class TestScreenViewModelTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()
    private val server = MediaServer(mediaFolder)
    private val downloads = ProvideClipDownloadRepositoryFactory.provideClipDownloadRepository(
        ProvideClipDownloadStorageFactory.provideClipDownloadStorage(app), DownloadConfig(listOf(server.baseUrl))
    )
    private val testData: HazardTestDataStorage = ProvideHazardTestDataStorageFactory.provideHazardTestDataStorage(app)
    /**
     * Lazy because the TemporaryFolder root exists only once the rule has run, which is after
     * field initialisers.
     */
    private val scores: MainDataStorage by lazy { ProvideMainDataStorageFactory.provideMainDataStorage(testDataStore(folder.root)) }
    private val player = ClipPlayer()

    @After
    fun tearDown() = server.close()

    /**
     * Runs every task queued on Robolectric's main looper, where the player and view model post
     * their work.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun viewModel(): TestScreenViewModel {
        val repository = ProvideClipRepositoryFactory.provideClipRepository(downloads, TestBilling(premium = true), scores, ShippedClips())
        // Idling after construction lets the view model's setup reach the player before tests read
        // prepared or items.
        return TestScreenViewModel("hazards_practice_list", testData, player, repository, scores, downloads, AppInfo(app))
            .also { idle() }
    }

    /**
     * Sets the playhead first, because the click is scored against the position at that moment. It
     * then calls the handler that onClick returns and drains the looper.
     */
    private fun TestScreenViewModel.tapAt(fraction: Float) {
        player.at(fraction)
        clipController.onClick()()
        idle()
    }

    /**
     * Reads the tap counter as the debug info shows it, as a string.
     */
    private fun TestScreenViewModel.taps() = clipController.debugInfo().taps.value

    @Test
    fun practiceClipIsPlayedTappedScoredAndSaved() = runBlocking<Unit> {
        testData.data = PracticeSavedHazardTestData(listOf(LocalHazardTestResult(1, emptyList(), 0)), false)
        val viewModel = viewModel()
        assertTrue(player.prepared)
        // A practice run with one saved result plays just clip 1, from the download URL of its
        // file.
        assertEquals(listOf(downloads.getUrl("clip_01.mp4")), player.items.map { it.localConfiguration!!.uri.toString() })

        // Clip 1's window is 0.25 to 0.67: a tap at 0.2 is early, one at 0.36 is worth 4 points.
        viewModel.tapAt(0.2f)
        viewModel.tapAt(0.36f)
        player.end()
        idle()

        // The result is Finished(false) here and in the exam, where the saved data started
        // uncompleted; only the review run, which starts from completed data, ends with true.
        assertEquals(ClipTestResult.Finished(false), viewModel.resultFlow.value)
        val saved = testData.data
        assertTrue(saved is PracticeSavedHazardTestData && saved.isCompleted)
        // The early tap is kept with 0 points, and the result's score is the 4 from the scoring
        // tap.
        assertEquals(listOf(LocalHazardTestResult(1, listOf(UserTap(0.2f, 0), UserTap(0.36f, 4)), 4)), saved.tests)
        // The score is saved on Dispatchers.IO; DataStore 1.1.1 may fail a read that meets that write (FileNotFound), so such a read is tried again.
        assertEquals(4, BillingTestGraph.waitFor { runCatching { runBlocking { scores.observeScore(1).first() } }.getOrNull()?.takeIf { it >= 0 } })
    }

    @Test
    fun tenTapsAreTooManyAndScoreNothing() = runBlocking<Unit> {
        testData.data = PracticeSavedHazardTestData(listOf(LocalHazardTestResult(1, emptyList(), 0)), false)
        val viewModel = viewModel()
        val tooMany = viewModel.clipController.scoreInfo()

        // Nine taps at 0.3 stay under the limit, so the notice stays hidden; the tenth tap shows
        // it.
        repeat(9) { viewModel.tapAt(0.3f) }
        assertFalse(tooMany.visible.value)
        viewModel.tapAt(0.3f)
        assertTrue(tooMany.visible.value)
        // Taps past the tenth are not recorded.
        viewModel.tapAt(0.3f)
        assertEquals("10", viewModel.taps())

        player.end()
        idle()
        // Ten taps score 0 even though 0.3 lies inside clip 1's window, and all ten taps are
        // saved.
        assertEquals(0, testData.data.tests.single().progress)
        assertEquals(10, testData.data.tests.single().taps.size)
    }

    @Test
    fun examRunsEveryClipAndIsNotSavedAsPractice() = runBlocking<Unit> {
        testData.data = ExamSavedHazardTestData((1..3).map { LocalHazardTestResult(it, emptyList(), 0) }, false)
        val viewModel = viewModel()
        // An exam with three saved results gives the player all three clips at once.
        assertEquals(3, player.items.size)

        // 0.26 is 0.01 into clip 1's 0.42-wide window, which puts it in the first fifth, worth 5.
        viewModel.tapAt(0.26f)
        player.end()
        idle()
        // Ending clip 1 moves the player to index 1 while the result stays null; the exam finishes
        // only after the third end.
        assertEquals(1, player.currentMediaItemIndex)
        assertEquals(null, viewModel.resultFlow.value)
        // Clip 2's window is 0.33 to 0.75: 0.45 is in its second fifth, worth 4.
        viewModel.tapAt(0.45f)
        player.end()
        idle()
        player.end()
        idle()

        assertEquals(ClipTestResult.Finished(false), viewModel.resultFlow.value)
        val saved = testData.data
        assertTrue(saved is ExamSavedHazardTestData && saved.isCompleted)
        // Clip 3 got no tap, so it scores 0.
        assertEquals(listOf(5, 4, 0), saved.tests.map { it.progress })
        // observeScore gives -1 for clip 1 here, so the exam score is not written to the practice
        // score store; the practice test instead waits for a value of 0 or more.
        assertEquals(-1, scores.observeScore(1).first())
    }

    @Test
    fun reviewShowsTheSavedTapsAndTakesNoMore() {
        testData.data = ExamSavedHazardTestData(
            listOf(LocalHazardTestResult(1, listOf(UserTap(0.3f, 5)), 5), LocalHazardTestResult(2, emptyList(), 0)),
            true,
        )
        val viewModel = viewModel()
        val strip = viewModel.clipController.topBar().clips

        // In review, the first clip's strip state is pending and the second clip's is the error
        // state.
        assertEquals(ClipState.PendingClipState, runBlocking { strip[0].state.first() })
        assertEquals(ClipState.ErrorClipState, runBlocking { strip[1].state.first() })
        // The counter starts from the one saved tap, and a new tap does not change it.
        assertEquals("1", viewModel.taps())
        viewModel.tapAt(0.5f)
        assertEquals("1", viewModel.taps())

        // Two ends, one for each saved clip, finish the review.
        player.end()
        idle()
        player.end()
        idle()
        assertEquals(ClipTestResult.Finished(true), viewModel.resultFlow.value)
    }
}
