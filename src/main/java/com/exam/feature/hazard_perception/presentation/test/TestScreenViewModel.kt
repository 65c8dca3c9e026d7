package com.exam.feature.hazard_perception.presentation.test

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import app.core.AppInfo
import app.core.ClipController
import app.core.ClipRepository
import app.core.ClipResult
import app.core.ClipState
import app.core.ClipUiState
import app.core.DataStorage
import app.core.ExamAnalytics
import app.core.ExamSavedHazardTestData
import app.core.FileDownloadRepository
import app.core.HazardTestDataStorage
import app.core.Logger2
import app.core.PracticeSavedHazardTestData
import app.core.UserTap
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class TestScreenViewModel(
    private val analyticsFrom: String,
    private val hazardTestDataStorage: HazardTestDataStorage,

    /* Player used for clip playback.
     * Released when the ViewModel is cleared.
     */
    private val player: Player,

    private val hazardRepository: ClipRepository,
    private val mainDataStorage: DataStorage,
    private val fileDownloadRepository: FileDownloadRepository,
    appInfo: AppInfo,
) : ViewModel() {

    // ── 1. Saved data ─────────────────────────────────────────────────────────

    /* Test data from [HazardTestDataStorage].
     * Contains previously recorded results and determines
     * whether the test is "completed" or "in progress".
     */
    private val savedTestData = hazardTestDataStorage.data

    // ── 2. Clip definitions ───────────────────────────────────────────────────

    /* Test clips loaded from the repository.
     */
    private val hazardClips = hazardRepository.loadPreviews(viewModelScope)

    // ── 3. Per-clip state flows ───────────────────────────────────────────────

    /* Reactive state for each test clip.
     * Stored in a map keyed by clip number, where each value is a StateFlow
     * representing the clip's current state.
     */
    private val clipStates: Map<Int, MutableStateFlow<ClipState>> = buildMap {
        // In review mode, a clip with saved progress of 4 or more starts as Pending and any other
        // clip as Error; otherwise every clip starts Ready.
        savedTestData.tests.forEach { data ->
            put(
                data.number, MutableStateFlow(
                    if (savedTestData.isCompleted) {
                        if (data.progress >= 4) ClipState.PendingClipState else ClipState.ErrorClipState
                    } else ClipState.ReadyClipState
                )
            )
        }
    }

    /* User tap data for each clip.
     * Stores tap positions (as a fraction of the clip's duration) recorded for the clip.
     * Each entry is a StateFlow so UI can reactively update.
     */
    private val clipTaps: Map<Int, MutableStateFlow<List<Float>>> = buildMap {
        savedTestData.tests.forEach { data ->
            put(
                data.number, MutableStateFlow(
                    data.taps.map { tap -> tap.progress }
                )
            )
        }
    }

    // ── 4. Combined UI state ──────────────────────────────────────────────────

    /* UI-ready state for each clip.
     * Combines clip metadata, state flow, and callbacks into a single model.
     */
    private val clipUiStates: List<ClipUiState> = savedTestData.tests.map { data ->
        val clip = hazardClips.first { it.number == data.number }

        // The state and taps flows are the same instances held in clipStates and clipTaps, so
        // updates there reach the UI.
        ClipUiState(
            clip = clip,
            state = clipStates.getValue(data.number),
            taps = clipTaps.getValue(data.number),
            onTap = { },
        )
    }

    // ── 5. Active clip ────────────────────────────────────────────────────────

    /* Currently active (playing) clip.
     * Updated when the player advances to the next media item.
     */
    private val currentClip = MutableStateFlow(clipUiStates.first())

    // ── 6. Results ────────────────────────────────────────────────────────────

    /* Result for the UI.
     * Set when the test finishes or playback fails; cleared by [clearResult].
     */
    private val resultState = MutableStateFlow<ClipTestResult?>(null)
    val resultFlow = resultState.asStateFlow()

    // ── 7. Playback controller ────────────────────────────────────────────────

    /* Controls playback and clip interactions for the UI.
     */
    val clipController = ClipController(
        player = player,
        clipUiStates = clipUiStates,
        currentClip = currentClip,
        viewModelScope = viewModelScope,
        onPlayVideo = ::onClipFinished,
        onClipClick = ::onClipClick,
        isReviewTest = savedTestData.isCompleted,
        hazardRepository = hazardRepository,
        onDebugSetClipTap = ::onDebugSetClipTap,
        onVideoEnded = ::onClipFinished,
        appInfo.enabledFlow(),
    )

    // ── 8. Player listener ────────────────────────────────────────────────────

    init {
        // Listener for player events such as clip transitions and playback errors.
        player.addListener(object : Player.Listener {
            override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
                super.onMediaItemTransition(mediaItem, reason)
                // This index only matches because the media items are set in the same order as
                // clipUiStates.
                currentClip.value = clipUiStates[player.currentMediaItemIndex]
                // Keeps playback going automatically after each transition.
                player.playWhenReady = true
            }

            override fun onPlayerError(error: PlaybackException) {
                Logger2.error("video player error, clip: ${currentClip.value.clip.videoFileName}, error: $error")
                // Asks for the failing clip's file to be downloaded again, then reports the
                // failure to the UI after 500 ms.
                fileDownloadRepository.retryDownload(currentClip.value.clip.videoFileName)
                viewModelScope.launch {
                    delay(500)
                    resultState.value = ClipTestResult.PlaybackError
                }
            }
        })

        // Preload all clips as media items.
        player.setMediaItems(
            clipUiStates.map { clip ->
                MediaItem.fromUri(
                    Uri.parse(fileDownloadRepository.getUrl(clip.clip.videoFileName))
                )
            }
        )
        player.prepare()
        // Runs once for each ViewModel instance.
        logScreen()
    }

    // ── Tap handler ───────────────────────────────────────────────────────────

    /* Called whenever the user taps the video.
     * Records tap position (as a fraction of the clip's duration) if the test isn't completed.
     */
    private fun onClipClick() {
        // Saved results are read-only in review mode.
        if (savedTestData.isCompleted) return

        // A tap only counts while the current clip is in the ready state.
        val currentClip = currentClip.value

        if (currentClip.state.value is ClipState.ReadyClipState) {
            // Tap time is stored as a fraction of the clip length; for example, a tap at 3000 ms
            // in a 12000 ms clip records 0.25.
            val time = player.currentPosition.toFloat() / player.duration
            // Every clip number in clipUiStates comes from savedTestData.tests, so clipTaps always
            // has an entry for it.
            val clip = clipTaps[currentClip.clip.number]!!
            // Enforce maximum number of taps per clip.
            if (clip.value.count() >= 10) return
            // The += builds a new list, so the StateFlow emits and the UI sees the new tap.
            clip.value += time
        }
    }

    // ── Clip completion ───────────────────────────────────────────────────────

    /* Called when the current clip finishes playing.
     * Either advances to the next clip or completes the test.
     */
    private fun onClipFinished() {
        // Advances to the next clip, or finishes after the last one.
        if (player.hasNextMediaItem()) {
            player.seekToNext()
            player.playWhenReady = true
        } else {
            finishTest()
        }
    }

    /**
     * Skips both the ready-state check and the 10-tap limit.
     */
    private fun onDebugSetClipTap(clipId: Int, tap: Float) {
        val taps = clipTaps[clipId]!!
        taps.value += tap
    }

    fun clearResult() {
        resultState.value = null
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    override fun onCleared() {
        // The player is released here because the ViewModel owns it.
        super.onCleared()
        // Free player resources when ViewModel is destroyed.
        player.release()
    }

    // ── Finish test ───────────────────────────────────────────────────────────

    /* Called after the last clip finishes.
     *
     * If the test isn't completed yet:
     *  1. For practice tests, store each clip's progress in the main data storage.
     *  2. Persist the results, marked completed, in [HazardTestDataStorage].
     * Then emit the result for the UI.
     */
    private fun finishTest() {
        if (!savedTestData.isCompleted) {
            val newResults = clipUiStates.map { clip ->
                val taps = clip.taps.value.map { time ->
                    UserTap(
                        time,
                        hazardRepository.resolveFrameNumber(time, clip.clip),
                    )
                }
                // For example, taps scoring 2 and 5 give progress 5, no taps give 0, and 10 or
                // more taps give 0.
                ClipResult(
                    clip.clip.number,
                    taps,
                    // Clip progress is the best score from its taps, or 0 when the tap limit is reached.
                    if (taps.count() < 10) taps.maxOfOrNull { it.points } ?: 0 else 0,
                )
            }
            if (savedTestData is PracticeSavedHazardTestData) {
                // These saves run asynchronously and are not awaited before the result is emitted.
                viewModelScope.launch {
                    newResults.forEach { result ->
                        mainDataStorage.updateClipScore(result.number, result.progress)
                    }
                }
            }
            // Only the stored copy is marked completed; savedTestData in this instance keeps its
            // original flag.
            hazardTestDataStorage.save(
                when (savedTestData) {
                    is PracticeSavedHazardTestData -> savedTestData.copy(newResults, true)
                    is ExamSavedHazardTestData -> savedTestData.copy(newResults, true)
                }
            )
        }
        // Emit the result.
        resultState.value = ClipTestResult.Finished(savedTestData.isCompleted)
    }

    // Analytics
    private fun logScreen() {
        val isExam = savedTestData is ExamSavedHazardTestData
        // Review screens log the test type as the source instead of analyticsFrom.
        if (savedTestData.isCompleted)
            ExamAnalytics.instance.logHazardsReview(type = if (isExam) "exam" else "practice")
        else if (isExam)
            ExamAnalytics.instance.logHazardsExam(from = analyticsFrom)
        else
            ExamAnalytics.instance.logHazardsPractice(from = analyticsFrom)
    }

    interface TestScreenViewModelFactory {
        fun create(analyticsFrom: String): TestScreenViewModel
    }
}
