/*
 * Describes one video entry: its number, a preview resource id, a stream of its download state,
 * and click and long-press callbacks that take an Int. The companion exposes a MutableStateFlow
 * holding nine sample entries, numbered 9 down to 1, with no-op callbacks. Together they cover the
 * scored unlocked and locked, downloaded, downloading, need-download and locked states. Equality
 * is hand-written and compares the flows and callbacks with their own equals.
 */
package app.core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class VideoSectionInfo(
    val videoNumber: Int,
    val videoPreviewResId: Int,
    val state: StateFlow<DownloadState>,
    val onClick: (Int) -> Unit,
    val onLongPress: (Int) -> Unit
) {

    /**
     * Each sample entry gets its own MutableStateFlow, so no two entries share a state stream.
     */
    companion object {

        /**
         * Entries are listed in descending videoNumber, so the first element is video 9. Assigning
         * a new list emits it to collectors, but a list equal to the current one under equals is
         * not emitted again.
         */
        val sections: MutableStateFlow<List<VideoSectionInfo>> = MutableStateFlow(
            listOf(
                VideoSectionInfo(
                    videoNumber = 9,
                    videoPreviewResId = ClipTitleIds.TITLE_9,
                    state = MutableStateFlow(DownloadState.ScoredState.ScoredUnlocked(5)),
                    onClick = { },
                    onLongPress = { }
                ),
                VideoSectionInfo(
                    videoNumber = 8,
                    videoPreviewResId = ClipTitleIds.TITLE_8,
                    state = MutableStateFlow(DownloadState.ScoredState.ScoredUnlocked(4)),
                    onClick = { },
                    onLongPress = { }
                ),
                VideoSectionInfo(
                    videoNumber = 7,
                    videoPreviewResId = ClipTitleIds.TITLE_7,
                    state = MutableStateFlow(DownloadState.ScoredState.ScoredUnlocked(3)),
                    onClick = { },
                    onLongPress = { }
                ),
                VideoSectionInfo(
                    videoNumber = 6,
                    videoPreviewResId = ClipTitleIds.TITLE_6,
                    state = MutableStateFlow(DownloadState.ScoredState.ScoredUnlocked(0)),
                    onClick = { },
                    onLongPress = { }
                ),
                VideoSectionInfo(
                    videoNumber = 5,
                    videoPreviewResId = ClipTitleIds.TITLE_5,
                    state = MutableStateFlow(DownloadState.Downloaded),
                    onClick = { },
                    onLongPress = { }
                ),
                VideoSectionInfo(
                    videoNumber = 4,
                    videoPreviewResId = ClipTitleIds.TITLE_4,
                    state = MutableStateFlow(DownloadState.Downloading(0.75f)),
                    onClick = { },
                    onLongPress = { }
                ),
                VideoSectionInfo(
                    videoNumber = 3,
                    videoPreviewResId = ClipTitleIds.TITLE_3,
                    state = MutableStateFlow(DownloadState.NeedDownload),
                    onClick = { },
                    onLongPress = { }
                ),
                VideoSectionInfo(
                    videoNumber = 2,
                    videoPreviewResId = ClipTitleIds.TITLE_2,
                    state = MutableStateFlow(DownloadState.ScoredState.ScoredLocked(3)),
                    onClick = { },
                    onLongPress = { }
                ),
                VideoSectionInfo(
                    videoNumber = 1,
                    videoPreviewResId = ClipTitleIds.TITLE_1,
                    state = MutableStateFlow(DownloadState.Locked),
                    onClick = { },
                    onLongPress = { }
                ),
            )
        )
    }

    /**
     * Two entries are equal only when all five fields match under their own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoSectionInfo) return false

        if (videoNumber != other.videoNumber) return false
        if (videoPreviewResId != other.videoPreviewResId) return false
        if (state != other.state) return false
        // Lambda equality is reference identity, so entries that look identical can still compare
        // unequal when their callbacks are different instances.
        if (onClick != other.onClick) return false
        if (onLongPress != other.onLongPress) return false

        return true
    }

    override fun hashCode(): Int {
        // Starts from videoNumber itself and folds each field with 31 in the order equals checks
        // them. For example, number 9 and id R give 31*9+R before the state hash is added.
        var result = videoNumber
        result = 31 * result + videoPreviewResId
        result = 31 * result + state.hashCode()
        result = 31 * result + onClick.hashCode()
        result = 31 * result + onLongPress.hashCode()
        return result
    }

    override fun toString(): String {
        return "VideoSectionInfo(videoNumber=$videoNumber, videoPreviewResId=$videoPreviewResId, state=$state, onClick=$onClick, onLongPress=$onLongPress)"
    }

}
