/*
 * Builds the preview clip list from stored clip info and gives each clip a state flow. That flow
 * merges download progress, the stored score and VIP status into a lock, download or score state.
 * The list is cached, so the collectors run in the first caller's scope. filterPreviews reads each
 * clip's current state to sort clips into score bands. Progress is reset by writing a score of -1,
 * which the state mapping treats as unscored.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Repository for preview clips
 */
class PreviewClipRepository(
    private val clipsListStorage: HazardClipsListStorage,
    private val fileDownloadRepository: FileDownloadRepository,
    private val mainDataStorage: DataStorage,
    private val billingRepository: BillingRepository2,
) : ClipRepository {

    /**
     * Filled by the first loadPreviews call and returned as-is afterwards, so the per-clip
     * collectors are launched only once, in the scope passed to that first call.
     */
    private val cachedPreviews = mutableListOf<HazardClip>()

    override suspend fun loadStorage() {
        mainDataStorage.load()
    }

    override suspend fun reload() = loadStorage()

    /** Forgets every clip's score. */
    override suspend fun resetProgress() {
        // A score of -1 falls below the `score >= 0` checks in loadPreviews, so the clip shows as
        // unscored again.
        clipsListStorage.getAllClips().forEach { mainDataStorage.updateClipScore(it.clipId, -1) }
    }

    /**
     * Scales the fraction by 60_000 to milliseconds and takes the first timing whose inclusive
     * range holds it. For example, 0.5 gives 30_000 ms, and a timing of 29_000..31_000 supplies
     * its frameNumber. If no timing matches, the result is 0.
     */
    override fun resolveFrameNumber(frame: Float, hazardClip: HazardClip) =

        (frame * 60_000).toInt().let { frameMs ->
            hazardClip.timings
                .firstOrNull { frameMs in it.startMs .. it.endMs }
        }?.frameNumber ?: 0

    override fun loadPreviews(
        scope: CoroutineScope,
    ): List<HazardClip> {
        if (cachedPreviews.isNotEmpty()) {
            return cachedPreviews
        }

        // Each clip gets its own state flow, which starts at NeedDownload until the combined flow
        // below first emits.
        return clipsListStorage.getAllClips().map { clipInfo ->
            val state =
                MutableStateFlow<DownloadState>(DownloadState.NeedDownload)
            // combine emits only after all three sources have emitted once. Null download states
            // are dropped, and each download update is delayed by 100 ms before it is combined.
            combine(
                fileDownloadRepository
                    .observeDownload(clipInfo.name)
                    .filterNotNull()
                    .onEach { delay(100) },
                mainDataStorage.observeScore(clipInfo.number),
                billingRepository.observeVipStatus(),
            ) { state, score, isVipUser ->
                when {
                    // Only clip 1 is open to non-VIP users. A locked clip still shows a stored
                    // score, so clip 3 with score 4 and no VIP becomes ScoredLocked(4).
                    clipInfo.number > 1 && !isVipUser -> {
                        if (score >= 0) {
                            DownloadState.ScoredState.ScoredLocked(score = score)
                        } else {
                            DownloadState.Locked
                        }
                    }
                    // Reached only for unlocked clips. A downloaded clip with a score of 0 or more
                    // becomes ScoredUnlocked.
                    state == DownloadState2.Downloaded -> {
                        if (score >= 0) {
                            DownloadState.ScoredState.ScoredUnlocked(score = score)
                        } else {
                            DownloadState.Downloaded
                        }
                    }
                    state is DownloadState2.Downloading -> {
                        DownloadState.Downloading(progress = state.progress)
                    }
                    else -> {
                        DownloadState.NeedDownload
                    }
                }
            }
                .onEach { state.value = it }
                .launchIn(scope)

            // Clip numbers outside 1..34 throw, which aborts the whole list build.
            val image = when (clipInfo.number) {
                1 -> ClipImageRes.preview_clip_1
                2 -> ClipImageRes.preview_clip_2
                3 -> ClipImageRes.preview_clip_3
                4 -> ClipImageRes.preview_clip_4
                5 -> ClipImageRes.preview_clip_5
                6 -> ClipImageRes.preview_clip_6
                7 -> ClipImageRes.preview_clip_7
                8 -> ClipImageRes.preview_clip_8
                9 -> ClipImageRes.preview_clip_9
                10 -> ClipImageRes.preview_clip_10
                11 -> ClipImageRes.preview_clip_11
                12 -> ClipImageRes.preview_clip_12
                13 -> ClipImageRes.preview_clip_13
                14 -> ClipImageRes.preview_clip_14
                15 -> ClipImageRes.preview_clip_15
                16 -> ClipImageRes.preview_clip_16
                17 -> ClipImageRes.preview_clip_17
                18 -> ClipImageRes.preview_clip_18
                19 -> ClipImageRes.preview_clip_19
                20 -> ClipImageRes.preview_clip_20
                21 -> ClipImageRes.preview_clip_21
                22 -> ClipImageRes.preview_clip_22
                23 -> ClipImageRes.preview_clip_23
                24 -> ClipImageRes.preview_clip_24
                25 -> ClipImageRes.preview_clip_25
                26 -> ClipImageRes.preview_clip_26
                27 -> ClipImageRes.preview_clip_27
                28 -> ClipImageRes.preview_clip_28
                29 -> ClipImageRes.preview_clip_29
                30 -> ClipImageRes.preview_clip_30
                31 -> ClipImageRes.preview_clip_31
                32 -> ClipImageRes.preview_clip_32
                33 -> ClipImageRes.preview_clip_33
                34 -> ClipImageRes.preview_clip_34
                else -> throw IllegalArgumentException("No preview for clip ${clipInfo.number}")
            }

            HazardClip(
                number = clipInfo.number,
                videoPreviewResId = image,
                videoFileName = clipInfo.name,
                state = state,
                timings = clipInfo.timings,
            ).also {
                cachedPreviews.add(it)
            }
        }
    }

    /**
     * Filtering reads each clip's state value at call time, so the result does not follow later
     * changes until it is called again. Unviewed keeps every non-scored clip, including locked
     * ones. A ScoredLocked(3) clip falls under ZeroToThree.
     */
    override fun filterPreviews(scope: CoroutineScope, tab: ClipFilter): List<HazardClip> {
        return loadPreviews(scope).filter { clip ->
            when (tab) {
                ClipFilter.All -> true
                ClipFilter.Unviewed -> clip.state.value !is DownloadState.ScoredState
                ClipFilter.ZeroToThree -> {
                    val state = clip.state.value
                    state is DownloadState.ScoredState && state.score in 0..3
                }
                ClipFilter.FourToFive -> {
                    val state = clip.state.value
                    state is DownloadState.ScoredState && state.score in 4..5
                }
            }
        }
    }
}
