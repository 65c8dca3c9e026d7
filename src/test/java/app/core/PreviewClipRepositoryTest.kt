/*
 * Exercises the clip repository against a local MediaServer that serves mediaFolder, a TestBilling
 * whose premium flow the test flips, and a main storage kept in a temporary folder. Each clip
 * exposes a state flow. Downloads, scores, premium and reset are changed through their own
 * objects, and the tests wait for the clip states to follow. Filters, the filter section's
 * progress, tap scoring inside a clip's window and the shipped timing table are checked as well.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The clip list's states: locks, downloads, scores, filters and the scoring window. */
@RunWith(RobolectricTestRunner::class)
class PreviewClipRepositoryTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Its baseUrl is the only download address given to DownloadConfig, so every clip download in
     * these tests comes from mediaFolder.
     */
    private val server = MediaServer(mediaFolder)
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val billing = TestBilling()
    /**
     * Lazy because folder.root throws until the TemporaryFolder rule has run, and the rule runs
     * after the property initialisers.
     */
    private val storage by lazy { ProvideMainDataStorageFactory.provideMainDataStorage(testDataStore(folder.root)) }
    private val downloads = ProvideClipDownloadRepositoryFactory.provideClipDownloadRepository(
        ProvideClipDownloadStorageFactory.provideClipDownloadStorage(app), DownloadConfig(listOf(server.baseUrl))
    )
    /**
     * Lazy for the same reason, since it needs `storage`.
     */
    private val repository by lazy {
        ProvideClipRepositoryFactory.provideClipRepository(downloads, billing, storage, ShippedClips())
    }

    @After
    fun tearDown() {
        scope.cancel()
        server.close()
    }

    private fun HazardClip.awaitState(expected: DownloadState) = runBlocking {
        // Any exception, including the five-second timeout, is rethrown as an AssertionError that
        // names the clip and its current state value, so a failure shows what the state was
        // instead.
        try { withTimeout(5_000) { state.first { it == expected } } } catch (e: Exception) { throw AssertionError("clip $number: ${state.value} instead of $expected") }
    }

    @Test
    fun unpaidUserHasOnlyTheFirstClipUnlocked() = runBlocking<Unit> {
        // Destructuring takes the first three clips, so loadPreviews must return at least three or
        // the test throws IndexOutOfBoundsException.
        val (first, second, third) = repository.loadPreviews(scope)

        first.awaitState(DownloadState.NeedDownload)
        second.awaitState(DownloadState.Locked)
        third.awaitState(DownloadState.Locked)

        // Clip 2 gets score 3 while still locked, and its state becomes ScoredLocked(3), so a
        // locked clip still shows its score.
        storage.updateClipScore(2, 3)
        second.awaitState(DownloadState.ScoredState.ScoredLocked(3))

        // Premium unlocks the clips; a score shows once the clip is on the device.
        billing.premium.value = true
        second.awaitState(DownloadState.NeedDownload)
        third.awaitState(DownloadState.NeedDownload)
        // After premium, clip 2 sits at NeedDownload despite its score; only once its file is
        // downloaded does the state turn into ScoredUnlocked(3).
        downloads.download(second.videoFileName)
        second.awaitState(DownloadState.ScoredState.ScoredUnlocked(3))
    }

    @Test
    fun clipStateFollowsItsDownloadAndScore() = runBlocking<Unit> {
        val first = repository.loadPreviews(scope).first()
        first.awaitState(DownloadState.NeedDownload)

        downloads.download(first.videoFileName)
        first.awaitState(DownloadState.Downloaded)

        storage.updateClipScore(1, 4)
        first.awaitState(DownloadState.ScoredState.ScoredUnlocked(4))

        // The reset drops the score but leaves the file on the device, so the clip returns to
        // Downloaded rather than NeedDownload.
        repository.resetProgress()
        first.awaitState(DownloadState.Downloaded)
    }

    @Test
    fun filtersSplitClipsByScore() = runBlocking<Unit> {
        // Premium is set before loading, so no clip starts out Locked.
        billing.premium.value = true
        val (first, second, third) = repository.loadPreviews(scope)
        downloads.download(first.videoFileName)
        downloads.download(second.videoFileName)
        storage.updateClipScore(1, 2)
        storage.updateClipScore(2, 5)
        first.awaitState(DownloadState.ScoredState.ScoredUnlocked(2))
        second.awaitState(DownloadState.ScoredState.ScoredUnlocked(5))

        // Clip 1 scored 2 falls in ZeroToThree, clip 2 scored 5 falls in FourToFive, and clip 3
        // has no score and is the only Unviewed one; All keeps the list order.
        assertEquals(listOf(first, second, third), repository.filterPreviews(scope, ClipFilter.All))
        assertEquals(listOf(first), repository.filterPreviews(scope, ClipFilter.ZeroToThree))
        assertEquals(listOf(second), repository.filterPreviews(scope, ClipFilter.FourToFive))
        assertEquals(listOf(third), repository.filterPreviews(scope, ClipFilter.Unviewed))

        val stats = FilterController(repository, kotlinx.coroutines.flow.MutableStateFlow(ClipFilter.All), scope, storage, listOf(first, second, third))
            .filterSection()
        // The progress is awaited rather than read once, because mainInfo may emit earlier values
        // before the scores are counted. The five-second limit ends a wait that never reaches
        // Partial(1, 1, 3).
        assertEquals(TabProgress.Partial(1, 1, 3), withTimeout(5_000) { stats.mainInfo.first { it.progress == TabProgress.Partial(1, 1, 3) } }.progress)
    }

    @Test
    fun tapsScoreByTheirPlaceInTheWindow() {
        // Clip 1's window is 0.25 to 0.67 of the clip, in five parts worth 5 down to 1.
        val clip = repository.loadPreviews(scope).first()

        assertEquals(0, repository.resolveFrameNumber(0.2f, clip))
        assertEquals(5, repository.resolveFrameNumber(0.25f, clip))
        // The window 0.25 to 0.67 is 0.42 wide, so each part is 0.084, with borders at 0.334,
        // 0.418, 0.502 and 0.586. 0.34 lies in the second part and scores 4, 0.42 in the third and
        // scores 3, and 0.66 in the last and scores 1; 0.2 and 0.7 lie outside and score 0.
        assertEquals(4, repository.resolveFrameNumber(0.34f, clip))
        assertEquals(3, repository.resolveFrameNumber(0.42f, clip))
        assertEquals(1, repository.resolveFrameNumber(0.66f, clip))
        assertEquals(0, repository.resolveFrameNumber(0.7f, clip))
    }

    /**
     * The test has no assertion. It passes when resetProgress completes over the component's
     * clips-list storage without throwing.
     */
    @Test
    fun resettingOverThisFlavoursEmptyClipListThrowsNothing() = runBlocking {
        // The plan's reset (LearningPlanProgressResetFragment) over the component's clip list.
        ProvideClipRepositoryFactory.provideClipRepository(downloads, billing, storage, ProvideClipsListStorageFactory.provideClipsListStorage(app))
            .resetProgress()
    }

    @Test
    fun shippedDatabaseHoldsTheClipsAndTheirWindows() {
        // ClipRepository2 reads it only in the UK flavours; the fixture stands for it in the others.
        val rows = HazardPerceptionDatabaseHelper(app).readableDatabase.rawQuery("select * from timing", null).use { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor else null }.map {
                // Each row of the timing table becomes [id, clip, start, end]. The sequence ends
                // when moveToNext returns false, and `use` closes the cursor after toList.
                listOf(it.getIntColumn("id"), it.getStringColumn("clip"), it.getIntColumn("start"), it.getIntColumn("end"))
            }.toList()
        }

        // ShippedClips must match the table row for row and in order. A clip's first timing start
        // and last timing end are compared with the row's start and end columns.
        assertEquals(
            ShippedClips().getAllClips().map { listOf(it.clipId, it.name, it.timings.first().startMs, it.timings.last().endMs) },
            rows,
        )
        // it[1] is the clip's file name. It must exist as a file in mediaFolder, the folder
        // MediaServer serves.
        rows.forEach { assertTrue(java.io.File(mediaFolder, it[1] as String).isFile) }
    }
}
