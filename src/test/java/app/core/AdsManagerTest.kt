/*
 * Checks under Robolectric that canShowAds depends only on the premium flag passed in. It also
 * checks that watched-ad counts add up across separate AdsManager instances built on the same
 * application.
 */
package app.core

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.exam.data.remote_config.RemoteConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Interstitials are for users without premium only, and every watched ad is counted. */
@RunWith(RobolectricTestRunner::class)
class AdsManagerTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Each call builds a fresh AdsManager on the shared application; the Unconfined scopes start
     * their coroutines in the calling thread, so the work begins without waiting for a dispatcher.
     */
    private fun adsManager() = AdsManager(
        app, RemoteConfig(app, CoroutineScope(Dispatchers.Unconfined)), AppInfo(app),
        CoroutineScope(Dispatchers.Unconfined), AppsFlyerAnalytics(app)
    )

    @Test
    fun adsOnlyWithoutPremium() {
        val ads = adsManager()
        assertTrue(ads.canShowAds(isPremium = false))
        assertFalse(ads.canShowAds(isPremium = true))
    }

    @Test
    fun watchedAdsAddUpAcrossSessions() {
        // Three separate instances are used, so the count of 2 can only come from state kept
        // outside any one instance.
        adsManager().recordAdWatched()
        adsManager().recordAdWatched()
        assertEquals(2, adsManager().getWatchedAdsCount())
    }
}
