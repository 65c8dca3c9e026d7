/*
 * Turns a Media3 player and the clip list into what the hazard test screen draws. The current
 * clip's StateFlow drives the tap flags, the scoring window, the debug values and the
 * too-many-taps notice, and flatMapLatest moves each of them onto every new clip. Player callbacks
 * decide when the video shows and report a finished clip to onVideoEnded. Seeking, by the strip or
 * by the track, acts only in review.
 */
package app.core

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.media3.common.Player
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn

/**
 * Drives the hazard test screen over the player: the clip strip, taps, the seek track with the
 * tap flags (and, in review, the scoring window), the too-many-taps notice and the debug panel.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class ClipController(
    private val player: Player,
    private val clipUiStates: List<ClipUiState>,
    private val currentClip: StateFlow<ClipUiState>,
    private val viewModelScope: CoroutineScope,
    private val onPlayVideo: () -> Unit,
    private val onClipClick: () -> Unit,
    private val isReviewTest: Boolean,
    private val hazardRepository: ClipRepository,
    private val onDebugSetClipTap: (Int, Float) -> Unit,
    private val onVideoEnded: () -> Unit,
    private val debugEnabled: StateFlow<Boolean>,
) : TestScreenInfo {
    /**
     * True while playing or merely ready, so a paused but loaded frame stays visible; only the
     * listener below writes it.
     */
    private val playing = mutableStateOf(false)
    private val overlay = mutableFloatStateOf(0f)
    private val debugVisible = MutableStateFlow(false)

    /** True once the current clip got the most taps a clip takes (it then scores 0). */
    private val tooManyClicks = MutableStateFlow(false)

    /**
     * Clicking a strip item seeks only in review. seekTo(index, 0) starts the media item at the
     * clip's list position, so the player's items must follow the order of clipUiStates.
     */
    private val topBar = ClipListModel(clipUiStates, currentClip) { clip ->
        if (isReviewTest) player.seekTo(clipUiStates.indexOf(clip), 0)
    }.state

    /**
     * Polls the position every 100 ms while the screen collects it: 15 000 ms into a 60 000 ms
     * clip gives 0.25. A duration of 0 or less, as before the clip is prepared, yields 0 instead
     * of dividing by it.
     */
    private val progress = flow {
        while (true) {
            emit(if (player.duration > 0) player.currentPosition.toFloat() / player.duration else 0f)
            delay(100)
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), 0f)

    init {
        player.playWhenReady = true
        player.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                playing.value = isPlaying || player.playbackState == Player.STATE_READY
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                if (playbackState == Player.STATE_READY) playing.value = true
                if (playbackState == Player.STATE_ENDED) onVideoEnded()
            }
        })
        // flatMapLatest follows only the current clip's taps. Outside review, the tenth tap
        // (MAX_TAPS) raises the notice and dims the screen; in review the notice never shows.
        currentClip.flatMapLatest { it.taps }
            .onEach { taps ->
                tooManyClicks.value = !isReviewTest && taps.size >= MAX_TAPS
                overlay.floatValue = if (tooManyClicks.value) 0.7f else 0f
            }
            .launchIn(viewModelScope)
    }

    override fun topBar() = topBar

    override fun player(): Player = player

    override fun playerVisible(): State<Boolean> = playing

    override fun onClick() = onClipClick

    override fun onLongClick(): () -> Unit = {
        if (debugEnabled.value) debugVisible.value = true
    }

    /**
     * Dragging seeks only in review with a known duration; for example, 0.5 of 80 000 ms goes to
     * 40 000 ms. Each tap's flag carries whether resolveFrameNumber returns more than 0 for it.
     */
    override fun seekTrack() = SeekTrackInfo(
        progress = progress,
        onSeek = { fraction ->
            if (isReviewTest && player.duration > 0) player.seekTo((fraction * player.duration).toLong())
        },
        flags = currentClip.flatMapLatest { clip ->
            clip.taps.map { taps ->
                taps.map { FlagItem(it, hazardRepository.resolveFrameNumber(it, clip.clip) > 0) }
            }
        },
        points = currentClip.map { clip ->
            val timings = clip.clip.timings
            // The window shows only in review and only if the clip has timings. It runs from the
            // earliest startMs to the latest endMs, each divided by CLIP_UNITS, so 12 000 to 18
            // 000 gives 0.2 to 0.3.
            PointsState(
                isReviewTest && timings.isNotEmpty(),
                (timings.minOfOrNull { it.startMs } ?: 0) / CLIP_UNITS,
                (timings.maxOfOrNull { it.endMs } ?: 0) / CLIP_UNITS,
            )
        },
    )

    override fun overlayAlpha(): State<Float> = overlay

    /**
     * These flows start eagerly, so the id, file name and tap count are already filled when the
     * panel opens. Spawning MAX_TAPS random taps is enough to raise the notice outside review.
     */
    override fun debugInfo() = DebugSectionInfo(
        visible = debugVisible,
        clipId = currentClip.map { it.clip.number.toString() }.stateIn(viewModelScope, SharingStarted.Eagerly, ""),
        filename = currentClip.map { it.clip.videoFileName }.stateIn(viewModelScope, SharingStarted.Eagerly, ""),
        taps = currentClip.flatMapLatest { it.taps }.map { it.size.toString() }
            .stateIn(viewModelScope, SharingStarted.Eagerly, ""),
        onScoreTapClick = { score ->
            val clip = currentClip.value.clip
            // A tap in the middle of the range worth this score; 0 points is a tap before the window.
            val range = clip.timings.firstOrNull { it.frameNumber == score }
            val tap = if (range != null) (range.startMs + range.endMs) / 2 / CLIP_UNITS else 0f
            onDebugSetClipTap(clip.number, tap)
        },
        onSpawn10RandomTapsClick = {
            repeat(MAX_TAPS) { onDebugSetClipTap(currentClip.value.clip.number, Random.nextFloat()) }
        },
        onNextClipClick = onPlayVideo,
        onDismissRequest = { debugVisible.value = false },
    )

    /**
     * Dismissing clears the notice and the overlay, but the next tap list of 10 or more taps sets
     * both again.
     */
    override fun scoreInfo() = TooMuchClicksSectionInfo(
        visible = tooManyClicks,
        onDismiss = {
            tooManyClicks.value = false
            overlay.floatValue = 0f
        },
    )

    private companion object {
        const val MAX_TAPS = 10

        /** The clip's length in the units of the scoring window (see PreviewClipRepository). */
        const val CLIP_UNITS = 60_000f
    }
}
