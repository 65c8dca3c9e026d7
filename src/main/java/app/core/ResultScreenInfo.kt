/*
 * Groups the sectioned data of a result screen with a flow deciding whether to show scrolling, a
 * callback for when the horizontal scroll hint has been shown, and offline-mode data.
 */
package app.core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

data class ResultScreenInfo(
    val topBarSectionInfo: TopBarSectionInfo2,
    val illustrationWithTextSectionInfo: TestModeDetails,
    val infoRowsSectionInfo: TestModeRowList,
    val buttonsSectionInfo: ButtonsSectionInfo,
    val screenshotInfo: ScreenshotInfo,
    val dailyStreakSectionInfo: DailyStreakSectionInfo,
    val textTodayAgendaSectionInfo: TextTodayAgendaSectionInfo,
    val shouldShowScroll: StateFlow<Boolean?>,
    val onHorizontalScrollHintShown: () -> Unit,
    val offlineModeSectionInfo: OfflineModeSectionInfo,
) {
    companion object {
        /**
         * Placeholder built from each section type's default, a no-op screenshot callback and a
         * scroll flag starting true, though its type also admits null.
         */
        val DEFAULT = ResultScreenInfo(
            topBarSectionInfo = TopBarSectionInfo2.default,
            illustrationWithTextSectionInfo = TestModeDetails.default,
            infoRowsSectionInfo = TestModeRowList.default,
            buttonsSectionInfo = ButtonsSectionInfo.default,
            screenshotInfo = ScreenshotInfo({}),
            dailyStreakSectionInfo = DailyStreakSectionInfo.default,
            textTodayAgendaSectionInfo = TextTodayAgendaSectionInfo.default,
            shouldShowScroll = MutableStateFlow(true),
            onHorizontalScrollHintShown = {},
            offlineModeSectionInfo = OfflineModeSectionInfo.default,
        )

        /**
         * Returns the same DEFAULT instance on every read, matching the lowercase default used by
         * the section types.
         */
        val default: ResultScreenInfo get() = DEFAULT
    }
}
