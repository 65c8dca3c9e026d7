package app.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** A tab of the statistics and choose-test screens. */
data class StatisticsTab(val title: UiText)

/** The test tags of the tabs, by position. */
object TabIndexProvider {
    fun tabTestTag(index: Int) = "tab_$index"
}

/**
 * The choose-test screen: its three tabs (tickets, themes, exams), the tab it opens on, whether
 * its top bar shows a shadow (the open tab's list is scrolled), and each tab's content.
 */
data class ChooseTestInfo(
    val pages: List<StatisticsTab>,
    val selectedTab: StatisticsTab,
    val topBarStateFlow: MutableStateFlow<Boolean>,
    val tickets: TicketsSectionInfo,
    val themes: ThemesSectionInfo,
    val exams: PurchaseOptionsUiState,
) {
    companion object {
        fun sample(): ChooseTestInfo {
            val tabs = listOf(StringIds2.first, StringIds2.second, StringIds2.third).map { StatisticsTab(UiText.Resource(it)) }
            return ChooseTestInfo(
                tabs,
                tabs[0],
                MutableStateFlow(false),
                TicketsSectionInfo.default,
                ThemesSectionInfo.FirstSection,
                PurchaseOptionsUiState(MutableStateFlow(emptyList()), {}),
            )
        }
    }
}

/** One exam mode of the exams tab; showShadow marks a mode closed without premium. */
data class PurchaseOption(
    val title: UiText,
    val subtitle: UiText,
    val iconRes: UiIllustration,
    val onClick: () -> Unit,
    val showShadow: StateFlow<Boolean>,
)

/** The exams tab: the modes of the flavour, and the top bar shadow callback. */
data class PurchaseOptionsUiState(
    val options: Flow<List<PurchaseOption>>,
    val showShadow: (Boolean) -> Unit,
)

/** Drawables of the choose-test screen's icons. */
object StatsDrawables {
    val statsIcon = R.drawable.ic_stats
}

object CommonDrawableRes {
    val examIcon = R.drawable.ic_exam
}
