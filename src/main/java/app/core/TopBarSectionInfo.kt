/*
 * Describes the data for the clip strip at the top of a screen. A section holds its visibility,
 * the clip items and a flow of the current clip index. Each clip exposes highlight and state as
 * flows, so the UI can update single items without building a new section. A second type describes
 * a results top bar, with a title and optional back and share actions.
 */
package app.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

data class TopBarSectionInfo(
        val visible: Boolean,
        val clips: List<TopBarClipItemInfo>,
        val currentClipIndex: Flow<Int>,
) {
    companion object {
        /**
         * A single shared sample with six clips covering pending, error and ready states, each
         * both highlighted and not. Its MutableStateFlows are shared by every user of this value.
         * The index 0 selects the first clip, number 1.
         */
        val default: TopBarSectionInfo = TopBarSectionInfo(
                visible = true,
                clips = listOf(
                        TopBarClipItemInfo(
                                number = 1,
                                highlighted = MutableStateFlow(false),
                                state = MutableStateFlow(ClipState.PendingClipState),
                                onCornerClick = {}
                        ),
                        TopBarClipItemInfo(
                                number = 2,
                                highlighted = MutableStateFlow(true),
                                state = MutableStateFlow(ClipState.PendingClipState),
                                onCornerClick = {}
                        ),
                        TopBarClipItemInfo(
                                number = 3,
                                highlighted = MutableStateFlow(false),
                                state = MutableStateFlow(ClipState.ErrorClipState),
                                onCornerClick = {}
                        ),
                        TopBarClipItemInfo(
                                number = 4,
                                highlighted = MutableStateFlow(true),
                                state = MutableStateFlow(ClipState.ErrorClipState),
                                onCornerClick = {}
                        ),
                        TopBarClipItemInfo(
                                number = 5,
                                highlighted = MutableStateFlow(false),
                                state = MutableStateFlow(ClipState.ReadyClipState),
                                onCornerClick = {}
                        ),
                        TopBarClipItemInfo(
                                number = 6,
                                highlighted = MutableStateFlow(true),
                                state = MutableStateFlow(ClipState.ReadyClipState),
                                onCornerClick = {}
                        ),
                ),
                currentClipIndex = MutableStateFlow(0)
        )
    }
}

/**
 * The result screen's top bar: its title, and the back and share actions (null hides the button).
 */
data class TopBarSectionInfo2(
    val title: UiText,
    val onBackClick: (() -> Unit)?,
    val onShareClick: (() -> Unit)?,
) {
    companion object {
        /**
         * Both handlers are non-null no-ops, so by the rule above both buttons stay visible.
         */
        private val DEFAULT = TopBarSectionInfo2(
            title = UiText.Literal("Results"),
            onBackClick = {},
            onShareClick = {},
        )

        /**
         * Returns the same instance every time rather than building a new one on each access.
         */
        val default: TopBarSectionInfo2
            get() = DEFAULT
    }
}
