/*
 * Builds the home screen's state once and routes the actions it raises through a single event slot
 * that the screen observes. Each controller and item builder here gets onEvent as its callback and
 * writes the event it raises into _events. The screen reads events, handles the current value,
 * then calls clearEvent so that the next event is seen.
 */
package com.exam.feature.home_screen

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.AppContentProvider
import app.core.CheckCanShowRateUsBannerUseCase
import app.core.CurrentDateTime
import app.core.DailyStreakController
import app.core.DailyStreakRepository
import app.core.DrivingStatsSection
import app.core.DrivingStatsState
import app.core.FlavorSelector
import app.core.HomeActionList
import app.core.HomeActionsState
import app.core.HomeBannerController
import app.core.HomeItemsState
import app.core.HomeScreenItems
import app.core.HomeScreenUiState
import app.core.QuestionsProvider
import app.core.RateUsBannerController
import app.core.SetRateUsBannerClosedUseCase
import app.core.SetRateUsShownUseCase
import app.core.ShownVersionTracker
import app.core.StateStore
import app.core.StatsRepository
import app.core.VeygoBannerProvider
import com.exam.data.remote_config.RemoteConfig
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@StabilityInferred(parameters = 0)
class HomeScreenViewModel(
    dailyStreakRepository: DailyStreakRepository,
    questionsProvider: QuestionsProvider,
    remoteConfig: RemoteConfig,
    statistics: StatsRepository,
    checkCanShowRateUsBannerUseCase: CheckCanShowRateUsBannerUseCase,
    setRateUsBannerClosedUseCase: SetRateUsBannerClosedUseCase,
    setRateUsShownUseCase: SetRateUsShownUseCase,
    currentDateTime: CurrentDateTime,
    usaStatesManager: StateStore,
    databaseChangeChecker: ShownVersionTracker
) : ViewModel() {
    /**
     * Holds at most one pending event, with null meaning none. StateFlow drops a value equal to
     * the current one, so posting the same data object twice without clearing in between emits
     * only once.
     */
    private val _events = MutableStateFlow<HomeScreenEvent?>(null)
    val events: StateFlow<HomeScreenEvent?> = _events.asStateFlow()

    fun onEvent(event: HomeScreenEvent) {
        _events.value = event
    }

    /**
     * Resetting to null makes a following equal event count as a change, so it is delivered again.
     */
    fun clearEvent() {
        _events.value = null
    }

    /**
     * The controllers run in viewModelScope, so their coroutines are cancelled when the ViewModel
     * is cleared.
     */
    val dailyStreakController = DailyStreakController(
        scope = viewModelScope,
        questionsProvider = questionsProvider,
        dailyStreakRepository = dailyStreakRepository,
        onEvent = ::onEvent,
        statistics = statistics,
        currentDateTime = currentDateTime,
        usaStatesManager = usaStatesManager,
    )

    val rateUsBannerController = RateUsBannerController(
        checkCanShowRateUsBannerUseCase = checkCanShowRateUsBannerUseCase,
        setRateUsBannerClosedUseCase = setRateUsBannerClosedUseCase,
        setRateUsShownUseCase = setRateUsShownUseCase,
        onEvent = ::onEvent,
        viewModelScope = viewModelScope,
        currentDateTime = currentDateTime,
    )

    val mainBannerController = HomeBannerController(
        remoteConfig = remoteConfig,
        onEvent = ::onEvent,
        scope = viewModelScope
    )

    /**
     * Property initializers run in declaration order, so the three controllers must stay declared
     * above this line; their states are read here while it is built.
     */
    val uiState = HomeScreenUiState(
        dailyStreakState = dailyStreakController.state,
        rateUsBannerState = rateUsBannerController.state,
        homeItems = HomeItemsState(
            HomeScreenItems(
                ::onEvent
            ).items
        ),
        drivingStatsState = DrivingStatsState(
            DrivingStatsSection(
                ::onEvent
            ).result
        ),
        homeActions = HomeActionsState(
            HomeActionList(
                ::onEvent
            ).actions
        ),
        mainBannerState = mainBannerController.bannerState,
        vegoBannerState = VeygoBannerProvider(
            isPro = FlavorSelector.isProFlavor(),
            onSuccess = { onEvent(HomeScreenEvent.VeygoBannerClick) }
        ).result,
        appContent = AppContentProvider(
            databaseChangeChecker
        ).result
    )
}
