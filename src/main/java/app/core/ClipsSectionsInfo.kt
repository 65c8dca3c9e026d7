package app.core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The mock exam button: shown on the All tab. */
data class StartExamAction(val isVisible: StateFlow<Boolean>, val onClick: () -> Unit) {
    companion object {
        val default = StartExamAction(MutableStateFlow(true)) {}
    }
}

/** Shown when the selected tab has no clips, with the tab's own subtitle. */
data class NoClipsPlaceholderSectionInfo(val isVisible: StateFlow<Boolean>, val subtitle: StateFlow<UiText>) {
    companion object {
        val default = NoClipsPlaceholderSectionInfo(MutableStateFlow(true), MutableStateFlow(UiText.String("No clips available")))
    }
}

/** The "download all" button, and whether downloads are running. */
data class IconResources2(
    val isVisible: StateFlow<Boolean>,
    val isDownloading: StateFlow<Boolean>,
    val onClick: () -> Unit,
) {
    companion object {
        fun getDefault() = IconResources2(MutableStateFlow(true), MutableStateFlow(false)) {}

        val default @JvmName("default") get() = getDefault()
    }
}

/** The filter tabs above the clip list. */
data class GroupsSectionInfo(
    val isVisible: StateFlow<Boolean>,
    val selected: StateFlow<ClipFilter>,
    val onSelect: (ClipFilter) -> Unit,
) {
    companion object {
        val default = GroupsSectionInfo(MutableStateFlow(true), MutableStateFlow(ClipFilter.All)) {}
    }
}

/** The explanation shown before the first practice clip; the hints appear after a moment. */
data class ExplanationDialogSectionInfo(
    val isVisible: StateFlow<Boolean>,
    val hintsVisible: StateFlow<Boolean>,
    val onConfirm: () -> Unit,
    val onDismiss: () -> Unit,
) {
    companion object {
        val default = ExplanationDialogSectionInfo(MutableStateFlow(true), MutableStateFlow(true), {}, {})
    }
}

/** The "download all clips" popup. */
data class ClipDownloadState(
    val isPopupVisible: StateFlow<Boolean>,
    val onCancel: () -> Unit,
    val onConfirm: () -> Unit,
) {
    companion object {
        val default = ClipDownloadState(MutableStateFlow(true), {}, {})
    }
}

/** The stats headline: the selected tab and how the clips split up. */
data class TotalInfo(val selectedTab: ClipFilter, val progress: TabProgress)

sealed interface TabProgress {
    /** Clips counted in the headline, of [total]. */
    val viewed: Int
    val total: Int

    data class ZeroToThree(val count: Int, override val total: Int) : TabProgress {
        override val viewed get() = count
    }

    data class FourToFive(val count: Int, override val total: Int) : TabProgress {
        override val viewed get() = count
    }

    /** All tab: [extra] clips scored 0-3 and [count] scored 4-5. */
    data class Partial(val extra: Int, val count: Int, override val total: Int) : TabProgress {
        override val viewed get() = extra + count
    }

    data class Unviewed(val count: Int, override val total: Int) : TabProgress {
        override val viewed get() = count
    }
}

/** One row of the stats details: a coloured dot, a label and a value. */
data class DetailsRowInfo(val indicatorColor: UiColor, val label: UiText, val value: UiText)

typealias TabInfo = DetailsRowInfo
typealias TabsInfo = DetailsInfo
