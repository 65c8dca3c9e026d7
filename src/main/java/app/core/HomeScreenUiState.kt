package app.core

import kotlinx.coroutines.flow.StateFlow

/** The main menu's tiles (HomeScreenItems). */
data class HomeItemsState(val items: List<HomeMenuItem>)

/** The rows of the action list (HomeActionList). */
data class HomeActionsState(val actions: List<HomeMenuItem>)

/** The guide tiles under the menu (DrivingStatsSection). */
data class DrivingStatsState(val items: List<HomeMenuItem>)

/** A banner of the home screen: the survey's main banner (remote config) or a partner's offer. */
data class CustDevBannerInfo(
    val title: String,
    val subtitle: String,
    val buttonText: String,
    val onClick: () -> Unit,
)

/** The main banner under the name that HomeBannerController builds it with. */
typealias MainBannerInfo = CustDevBannerInfo

/** Everything the home screen shows; each part updates on its own. */
data class HomeScreenUiState(
    val dailyStreakState: StateFlow<LearningSectionInfo>,
    val rateUsBannerState: RateAppSectionInfo,
    val homeItems: HomeItemsState,
    val drivingStatsState: DrivingStatsState,
    val homeActions: HomeActionsState,
    val mainBannerState: StateFlow<MainBannerInfo?>,
    val vegoBannerState: StateFlow<CustDevBannerInfo?>,
    val appContent: ContentUpdateInfo,
)
