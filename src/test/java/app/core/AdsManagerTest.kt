package app.core

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.exam.data.remote_config.RemoteConfig
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Interstitials are for users without premium only, and every watched ad is counted. */
@RunWith(RobolectricTestRunner::class)
class AdsManagerTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    private fun adsManager() = AdsManager(
        app, RemoteConfig(app, CoroutineScope(Dispatchers.Unconfined)), AppInfo(app),
        CoroutineScope(Dispatchers.Unconfined), AppsFlyerAnalytics(app)
    )

    @Before
    fun firebase() {
        if (FirebaseApp.getApps(app).isEmpty()) {
            FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:1:android:1").setApiKey("test").setProjectId("test").build())
        }
    }

    @Test
    fun adsOnlyWithoutPremium() {
        val ads = adsManager()
        assertTrue(ads.canShowAds(isPremium = false))
        assertFalse(ads.canShowAds(isPremium = true))
    }

    @Test
    fun watchedAdsAddUpAcrossSessions() {
        adsManager().recordAdWatched()
        adsManager().recordAdWatched()
        assertEquals(2, adsManager().getWatchedAdsCount())
    }
}
