/*
 * Builds the download-all section from the clip list and the premium state. The button is visible
 * only for premium users while at least one clip is in NeedDownload, and the downloading flag is
 * set while any clip is Downloading. A click starts one IO download per waiting clip in the given
 * scope.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * The "download all" button of the clip list: premium users see it while a listed clip still
 * needs its download; a click fetches each of them.
 */
class DownloadProgressTracker(
    private val clips: StateFlow<List<HazardClip>>,
    private val billingRepository: BillingRepository,
    private val scope: CoroutineScope,
    private val fileDownloadRepository: FileDownloadRepository,
) {
    fun progressSection() = IconResources2(
        isVisible = clips.combine(billingRepository.premiumState()) { clips, premium ->
            premium && clips.any { it.state.value == DownloadState.NeedDownload }
        }.stateIn(scope, SharingStarted.Eagerly, false),
        isDownloading = clips.map { clips -> clips.any { it.state.value is DownloadState.Downloading } }
            .stateIn(scope, SharingStarted.Eagerly, false),
        onClick = ::onDownloadAllClick,
    )

    private fun onDownloadAllClick() {
        // Premium is checked again at click time, so the click does nothing when isPremium() is
        // false, even if the button is still shown.
        if (!billingRepository.isPremium()) return
        clips.value.filter { it.state.value == DownloadState.NeedDownload }.forEach { clip ->
            scope.launch(DispatcherProvider.io) { fileDownloadRepository.download(clip.videoFileName) }
        }
    }
}
