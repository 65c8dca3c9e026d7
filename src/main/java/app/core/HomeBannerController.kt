/*
 * Keeps the home banner in a state flow, built from the remote config's main banner data and
 * rebuilt on each config update collected in the given scope; clicking sends an event carrying
 * that data and logs its id.
 */
package app.core

import com.exam.data.remote_config.RemoteConfig
import com.exam.feature.home_screen.HomeScreenEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class HomeBannerController(
    private val remoteConfig: RemoteConfig,
    private val onEvent: (HomeScreenEvent) -> Unit,
    scope: CoroutineScope,
) {
    /**
     * Holds null whenever the config has no main banner data; it is declared before init so the
     * update collector writes to an existing flow.
     */
    val bannerState = MutableStateFlow(createBanner())

    init {
        // Rebuild the banner whenever the remote config is updated.
        remoteConfig.updates()
            .onEach { bannerState.value = createBanner() }
            .launchIn(scope)
    }

    private fun createBanner() = remoteConfig.mainBannerData()?.let { info ->
        MainBannerInfo(
            info.title,
            info.description,
            info.button,
            {
                onEvent(HomeScreenEvent.CustDevBannerClick(info))
                ExamAnalytics.instance.logCustDevMainBannerClicked(info.id)
            },
        )
    }
}
