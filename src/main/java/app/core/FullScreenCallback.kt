/*
 * Handles an interstitial ad's full-screen events for InterstitialAdManager, sharing its fields: a
 * show stamps the time and clears the stored ad, a dismissal logs how many seconds the ad stayed
 * open, and a failure to show is recorded to Crashlytics.
 */
package app.core

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import org.joda.time.DateTime

class FullScreenCallback(private val manager: InterstitialAdManager) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        // Whole seconds since lastShown, truncated: an ad shown 12.7 s ago logs 12.
        ExamAnalytics.logAdsCloseClicked(
            (DateTime.now().minus(manager.lastShown.millis).millis / 1000).toInt()
        )
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        Firebase.crashlytics.recordException(
            AdFailedException(AdType.Interstitial, AdAction.Show, adError.message, adError.code)
        )
    }

    override fun onAdShowedFullScreenContent() {
        manager.adLoaded = true
        manager.lastShown = DateTime.now()
        // Cleared because a shown ad is not reused; showAd has nothing to show until loadAd
        // succeeds again.
        manager.interstitialAd = null
        manager.adsManager.recordAdWatched()
    }
}
