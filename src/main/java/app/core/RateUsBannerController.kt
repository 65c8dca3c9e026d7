package app.core

import com.exam.feature.home_screen.HomeScreenEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

/**
 * The rate-us banner of the home screen. Whether it shows is checked again whenever the date moves
 * on. Rating opens the store's review flow (prepared with the activity's review manager, then
 * launched from the activity) and hides the banner for good, as does closing it.
 */
class RateUsBannerController(
    private val checkCanShowRateUsBannerUseCase: CheckCanShowRateUsBannerUseCase,
    private val setRateUsBannerClosedUseCase: SetRateUsBannerClosedUseCase,
    private val setRateUsShownUseCase: SetRateUsShownUseCase,
    private val onEvent: (HomeScreenEvent) -> Unit,
    viewModelScope: CoroutineScope,
    currentDateTime: CurrentDateTime,
) {
    private val visible = MutableStateFlow(false)

    val state = RateAppSectionInfo(
        visible = visible,
        onClick = ::onRateClick,
        onCloseClick = ::onCloseClick,
    )

    init {
        currentDateTime.time
            .map { it.truncateToDay() }
            .distinctUntilChanged()
            .onEach { visible.value = checkCanShowRateUsBannerUseCase() }
            .launchIn(viewModelScope)
    }

    private fun onCloseClick() {
        setRateUsBannerClosedUseCase()
        visible.value = false
    }

    private fun onRateClick() {
        setRateUsShownUseCase()
        visible.value = false
        onEvent(HomeScreenEvent.PrepareReviewManagerRequest { manager ->
            manager?.requestReviewFlow()?.addOnCompleteListener { request ->
                if (request.isSuccessful) {
                    onEvent(HomeScreenEvent.LaunchReviewFlow { activity ->
                        manager.launchReviewFlow(activity, request.result)
                    })
                }
            }
        })
    }
}
