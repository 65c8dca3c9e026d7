/*
 * Decides whether ads may be shown, counts watched ads and selects a mediation type. The type
 * starts from the build flavor and is chosen again on each remote config update, which is
 * collected in the given scope. Recording a watched ad increments the stored count and reports it
 * to both analytics sinks.
 */
package app.core

import android.app.Application
import com.exam.data.remote_config.RemoteConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlin.random.Random as RandomProvider

class AdsManager(
    private val app: Application,
    private val remoteConfig: RemoteConfig,
    private val appInfo: AppInfo,
    scope: CoroutineScope,
    private val appsFlyerAnalytics: AppsFlyerAnalytics,
) {
    private val watchedAdsCountKey: String = "pref_watched_ads_count"

    init {
        remoteConfig.updates()
            .onEach {
                updateMediationType()
            }
            .launchIn(scope)
    }

    private var mediationType =
        if (FlavorSelector.isLiteFlavor()) {
            MediationType.YandexMediation
        } else {
            MediationType.Admob
        }

    /**
     * Returns true only when the user is not premium, the app is not ad-free and the build is not
     * the pro flavor.
     */
    fun canShowAds(isPremium: Boolean): Boolean {
        return (!isPremium
            && !appInfo.isAdFree(app)
            && !FlavorSelector.isProFlavor())
    }

    fun getWatchedAdsCount(): Int {
        return AppUtils.getDefaultPreferences(app).getInt(watchedAdsCountKey, 0)
    }

    /**
     * Increments the stored count, so 4 becomes 5, and writes it with apply(), which saves
     * asynchronously.
     */
    fun recordAdWatched() {
        val editor = AppUtils.getDefaultPreferences(app).edit()
        editor.putInt(watchedAdsCountKey, getWatchedAdsCount() + 1)
        editor.apply()
        ExamAnalytics.logAdsWatched()
        appsFlyerAnalytics.recordAdWatched()
    }

    // In the lite flavor a remote-configured share of sessions is served by Yandex directly.
    private fun updateMediationType() {
        mediationType =
            if (FlavorSelector.isLiteFlavor()) {
                // nextFloat() is uniform in [0, 1), so a yandexShare of 0.3 picks Yandex on about
                // 30% of updates. A share of 0 never picks it, and a share of 1 or more always
                // does.
                if (RandomProvider.nextFloat() < remoteConfig.adsSettings().yandexShare()) {
                    MediationType.Yandex
                } else {
                    MediationType.YandexMediation
                }
            } else {
                MediationType.Admob
            }
    }
}
