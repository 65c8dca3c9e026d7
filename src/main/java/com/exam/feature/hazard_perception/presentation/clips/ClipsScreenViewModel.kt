/*
 * Backs the hazard-perception clips screen. It loads the clip list once and derives a filtered
 * list from each clip's download state and the chosen filter. It then builds one flow per screen
 * section, using helper controllers that share the same scope, filter, selected clip and filtered
 * list. User taps either publish a ClipAction through uiState or go through downloadQueue first
 * when its flag is true; dismissDialog clears the action. Property initializers run top to bottom,
 * so clips and both queues exist before contentBundle and the init block use them.
 */
package com.exam.feature.hazard_perception.presentation.clips

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import app.core.AppInfo
import app.core.BillingRepository
import app.core.ClipBusyMonitor
import app.core.ClipDownloadManager
import app.core.ClipFilter
import app.core.ClipListController
import app.core.ClipRepository
import app.core.ClipsScreenInfo
import app.core.ClipsTabViewModel
import app.core.DebugClipController
import app.core.DownloadProgressTracker
import app.core.DownloadState
import app.core.ExamAnalytics
import app.core.ExamTabViewModel
import app.core.FileDownloadRepository
import app.core.FilterController
import app.core.HazardClip
import app.core.HazardClipController
import app.core.MainDataStorage
import app.core.SettingsSyncer
import app.core.TabSelectionState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ClipsScreenViewModel(
    private val analyticsFrom: String,
    repository: ClipRepository,
    private val billingRepository: BillingRepository,
    private val fileDownloadRepository: FileDownloadRepository,
    private val mainDataStorage: MainDataStorage,
    private val appInfo: AppInfo
) : ViewModel() {
    /**
     * Holds the pending dialog or navigation action, where null means none. Tap handlers, the
     * downloadQueue callback and the examLauncher callback write it, and dismissDialog resets it.
     */
    private val mutableUiState =
        MutableStateFlow<ClipAction?>(null)
    val uiState =
        mutableUiState.asStateFlow()
    private val selectedFilter =
        MutableStateFlow<ClipFilter>(ClipFilter.All)
    private val selectedClip =
        MutableStateFlow<HazardClip?>(null)
    /**
     * Loaded once when the view model is built, so the set of clips never changes afterwards; only
     * each clip's state moves.
     */
    private val clips: List<HazardClip> =
        repository.loadPreviews(viewModelScope)
    /**
     * Any single clip's state emission re-runs the filter. The emitted value is ignored and the
     * whole list is re-checked against current states. With no clips the merged flow emits
     * nothing, and the result stays the initial empty list.
     */
    private val filteredClips =
        clips.map { it.state }
            .merge()
            .combine(
                selectedFilter
            ) { _, filter ->
                clips.filter { it.isVisible(filter) }
            }
            .stateIn(
                viewModelScope,
                SharingStarted.Eagerly,
                emptyList()
            )
    /**
     * A clip scored 4 shows under All and FourToFive but not Unviewed. A scored clip outside 0..5
     * shows only under All, because being scored already excludes it from Unviewed.
     */
    private fun HazardClip.isVisible(
        filter: ClipFilter
    ): Boolean {
        val value = state.value
        return when (filter) {
            ClipFilter.All -> true
            ClipFilter.ZeroToThree -> value is DownloadState.ScoredState && value.score in 0..3
            ClipFilter.FourToFive -> value is DownloadState.ScoredState && value.score in 4..5
            ClipFilter.Unviewed -> value !is DownloadState.ScoredState
        }
    }
    /**
     * Its callback writes straight into the shared action state. onClipClick and onStartExamClick
     * also route actions through showClip when its uiState flag is true.
     */
    private val downloadQueue =
        HazardClipController(
            viewModelScope,
            mainDataStorage
        ) {
            mutableUiState.value = it
        }
    /**
     * Its callback fires when download-all is attempted without premium and raises the matching
     * prompt.
     */
    private val examLauncher =
        ClipDownloadManager(
            clips,
            fileDownloadRepository,
            mainDataStorage,
            viewModelScope,
            billingRepository
        ) {
            mutableUiState.value =
                ClipAction.TryToDownloadAllWithoutPremium
        }
    /**
     * Tab selection writes selectedFilter. That single write updates filteredClips, the stats, the
     * start-exam button and the empty placeholder together.
     */
    val contentBundle =
        ClipsScreenInfo(
            firstOpenHintSectionInfo = ClipBusyMonitor(
                mainDataStorage,
                viewModelScope,
                clips
            ).busyFlow,
            statsSectionInfo = FilterController(
                repository,
                selectedFilter,
                viewModelScope,
                mainDataStorage,
                clips
            ).filterSection(),
            downloadAllSectionInfo = DownloadProgressTracker(
                filteredClips,
                billingRepository,
                viewModelScope,
                fileDownloadRepository
            ).progressSection(),
            videoSectionsInfo = ClipListController(
                filteredClips,
                viewModelScope,
                {
                    // Only paid builds feed selectedClip, which the debug panel observes. The
                    // panel's close callback sets it back to null.
                    if (appInfo.isPaid.value) {
                        selectedClip.value =
                            it
                    }
                },
                ::onClipClick
            ).clips,
            groupsSectionInfo = TabSelectionState(
                mainDataStorage,
                billingRepository,
                selectedFilter,
                viewModelScope
            ) { filter ->
                selectedFilter.value = filter
            }.tabSelector,
            startExamButtonSectionInfo = ExamTabViewModel(
                selectedFilter,
                viewModelScope,
                ::onStartExamClick
            ).startExamAction,
            noClipsPlaceholderSectionInfo = ClipsTabViewModel(
                filteredClips,
                selectedFilter,
                viewModelScope
            ).uiState,
            clipDebugSectionInfo = DebugClipController(
                selectedClip,
                mainDataStorage,
                viewModelScope
            ) { selectedClip.value = null }.debugPanel,
            explanationDialogSectionInfo = downloadQueue.clipUiState,
            downloadAllPopupSectionInfo = examLauncher.uiState,
            downloadNextPopupSectionInfo = SettingsSyncer(
                mainDataStorage,
                viewModelScope
            ).sync()
        )
    init {
        // A StateFlow hands its current value to a new collector, so opening the screen logs "all"
        // once before any tab change.
        selectedFilter.onEach { filter ->
            ExamAnalytics.logHazardsOpened(
                analyticsFrom,
                when (filter) {
                    ClipFilter.All -> "all"
                    ClipFilter.ZeroToThree -> "points_0-3"
                    ClipFilter.FourToFive -> "points_4-5"
                    ClipFilter.Unviewed -> "unviewed"
                }
            )
        }.launchIn(viewModelScope)
        // Reports the total points and the number of clips scored above zero
        combine(clips.map { mainDataStorage.observeScore(it.number) }) { points ->
            points.sumOf { it.coerceAtLeast(0) } to points.count { it > 0 }
        }.onEach { (totalPoints, scoredClips) ->
            ExamAnalytics.setHazardProgress(totalPoints, scoredClips)
        }.launchIn(viewModelScope)
    }
    /**
     * A clip that is Downloading ignores the tap. A playable clip starts directly, or via showClip
     * when downloadQueue's flag is set. A locked clip shows the closed-clip prompt. A clip that
     * needs download starts a download and changes no action state; a failure only goes to
     * Crashlytics.
     */
    fun onClipClick(clip: HazardClip) {
        when (clip.state.value) {
            is DownloadState.Downloading -> Unit
            DownloadState.Downloaded,
            is DownloadState.ScoredState.ScoredUnlocked -> {
                if (downloadQueue.uiState.value) downloadQueue.showClip(
                    ClipAction.ClipStart(clip.number)
                ) else mutableUiState.value = ClipAction.ClipStart(clip.number)
            }
            is DownloadState.ScoredState.ScoredLocked,
            DownloadState.Locked -> {
                mutableUiState.value = ClipAction.ClosedClipSelected
            }
            DownloadState.NeedDownload -> {
                // Launched in viewModelScope, so the download is cancelled if the view model is
                // cleared mid-transfer.
                viewModelScope.launch(Dispatchers.IO) {
                    fileDownloadRepository.download(clip.videoFileName)
                        .onError {
                            Firebase.crashlytics.recordException(
                                Throwable("Failed to download hazard clip: ${clip.videoFileName}")
                            )
                        }
                }
            }
        }
    }
    fun dismissDialog() {
        mutableUiState.value = null
    }
    /**
     * Non-premium users get the closed-exam prompt. Premium users start an exam only when every
     * clip is Downloaded or ScoredUnlocked.
     */
    fun onStartExamClick() {
        if (billingRepository.isPremium()) {
            if (clips.map { it.state }.any {
                    it.value != DownloadState.Downloaded &&
                        it.value !is DownloadState.ScoredState.ScoredUnlocked
                }
            ) {
                // This scope is not tied to the view model, so the write completes even if the
                // screen closes. The method then returns without starting an exam.
                CoroutineScope(Dispatchers.IO).launch {
                    mainDataStorage.update(true)
                }
                return
            }
            // The method picks random distinct clip numbers. With 20 clips it picks 14; with 10
            // clips it uses all 10 in shuffled order.
            val exam = clips.shuffled().take(14)
                .map { it.number }
            if (downloadQueue.uiState.value) downloadQueue.showClip(
                ClipAction.ExamStart(
                    exam
                )
            ) else mutableUiState.value =
                ClipAction.ExamStart(exam)
        } else {
            mutableUiState.value = ClipAction.ClosedExamSelected
        }
    }
    /**
     * viewModelScope is already cancelled when onCleared runs, so the cleanup uses a standalone IO
     * scope to finish.
     */
    public override fun onCleared() {
        CoroutineScope(Dispatchers.IO).launch {
            mainDataStorage.clearClips()
        }
    }
    /**
     * Takes only the analytics source label; every other constructor argument has to come from the
     * implementation.
     */
    interface ClipsScreenViewModelFactory {
        fun create(
            analyticsFrom: String
        ): ClipsScreenViewModel
    }
}
