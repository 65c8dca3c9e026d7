/*
 * Backs a download-confirmation popup whose visibility mirrors a boolean flow from
 * MainDataStorage. Cancel and confirm both write false to hide it. Confirm then starts a download
 * for each clip that still needs one when the user has premium, and otherwise invokes the supplied
 * callback.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ClipDownloadManager(
    private val clips: List<HazardClip>,
    private val fileDownloadRepository: FileDownloadRepository,
    private val mainDataStorage: MainDataStorage,
    private val scope: CoroutineScope,
    private val billingRepository: BillingRepository,
    private val onTryToDownloadAllWithoutPremium: () -> Unit,
) {

    /**
     * Started eagerly, so collection begins at construction; the popup reads false until storage
     * emits.
     */
    private val downloadState = mainDataStorage
        .dataFlow()
        .stateIn(scope, SharingStarted.Eagerly, false)

    val uiState = ClipDownloadState(
        isPopupVisible = downloadState,
        onCancel = {
            CoroutineScope(DispatcherProvider.io()).launch {
                mainDataStorage.update(false)
            }
        },
        onConfirm = ::onDownloadClick,
    )

    private fun onDownloadClick() {
        // The hide write runs in its own IO scope and is not awaited, so the premium check below
        // can run before it completes.
        CoroutineScope(DispatcherProvider.io()).launch {
            mainDataStorage.update(false)
        }
        val hasPremium = billingRepository.hasPremium()
        if (hasPremium) {
            // The filter reads each clip's state at click time, and each matching clip is
            // downloaded in its own coroutine on the injected scope, so the downloads run
            // concurrently.
            clips.filter { it.state.value is DownloadState.NeedDownload }
                .forEach { clip ->
                    scope.launch(DispatcherProvider.io()) {
                        fileDownloadRepository.download(clip.videoFileName)
                    }
                }
        } else {
            onTryToDownloadAllWithoutPremium()
        }
    }
}
