/*
 * Bundles the inputs for every section of the clips screen into one immutable value. Most sections
 * are plain values, but videoSectionsInfo is a StateFlow, so the list of video sections can change
 * without replacing the object. DEFAULT takes each section from that section's own default and
 * gives the debug clip and both popups new flows that start null or hidden.
 */
package app.core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

data class ClipsScreenInfo(
    val firstOpenHintSectionInfo: FirstOpenHintSectionInfo,

    val statsSectionInfo: StatsSectionInfo,

    val downloadAllSectionInfo: IconResources2,

    val videoSectionsInfo: StateFlow<List<VideoSectionInfo>>,

    val groupsSectionInfo: GroupsSectionInfo,

    val startExamButtonSectionInfo: StartExamAction,

    val noClipsPlaceholderSectionInfo: NoClipsPlaceholderSectionInfo,

    val clipDebugSectionInfo: ClipDebugSectionInfo,

    val explanationDialogSectionInfo: ExplanationDialogSectionInfo,

    val downloadAllPopupSectionInfo: ClipDownloadState,

    val downloadNextPopupSectionInfo: DownloadNextPopupSectionInfo,
){

    companion object {
        /**
         * This is created once when the companion initializes, so the MutableStateFlow instances
         * made here are shared by every user of DEFAULT, and a value written to one of them is
         * seen by all.
         */
        val DEFAULT =
            ClipsScreenInfo(
                firstOpenHintSectionInfo = FirstOpenHintSectionInfo.DEFAULT,
                statsSectionInfo = StatsSectionInfo.default,
                downloadAllSectionInfo = IconResources2.default,
                videoSectionsInfo = VideoSectionInfo.sections,
                groupsSectionInfo = GroupsSectionInfo.default,
                startExamButtonSectionInfo = StartExamAction.default,
                noClipsPlaceholderSectionInfo = NoClipsPlaceholderSectionInfo.default,
                clipDebugSectionInfo = ClipDebugSectionInfo.SampleClip1.copy(clip = MutableStateFlow(null)),
                explanationDialogSectionInfo = ExplanationDialogSectionInfo.default,
                downloadAllPopupSectionInfo = ClipDownloadState.default.copy(isPopupVisible = MutableStateFlow(false)),
                downloadNextPopupSectionInfo = DownloadNextPopupSectionInfo.DEFAULT.copy(
                    visible = MutableStateFlow(false)
                ),
            )
    }
}
