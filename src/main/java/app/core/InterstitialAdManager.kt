/*
 * Loads and shows one interstitial ad at a time. loadAd requests an ad only when the ads manager
 * allows ads for the user's premium status and the test is not in onboarding mode; on success it
 * stores the ad and attaches a FullScreenCallback, which reads and updates interstitialAd,
 * adLoaded and lastShown. showAd shows whatever ad is stored and does nothing when none is, so a
 * load has to complete first.
 */
package app.core

import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import org.joda.time.DateTime
import org.fenromex.ExamApp

class InterstitialAdManager(
    internal val adsManager: AdsManager,
    private val billingRepository: BillingRepository
) {
    /**
     * Null until a load succeeds, and null again after a failed load or once the ad has been
     * shown.
     */
    internal var interstitialAd: InterstitialAd? = null
    /**
     * Set to true both when an ad loads and when it is shown.
     */
    internal var adLoaded = false

    /**
     * Chosen once at construction: a debug build takes precedence over any flavor, then the first
     * matching flavor, then the else value.
     */
    private val adUnitId: String = when {
        ExamApp.isDebug() -> "ca-app-pub-3940256099942544/1033173712" // test ad unit
        FlavorSelector.isUk -> "ca-app-pub-0000000000000001/0000000001"
        FlavorSelector.isPoland -> "ca-app-pub-0000000000000002/0000000002"
        FlavorSelector.isUkAdi -> "ca-app-pub-0000000000000002/0000000003"
        FlavorSelector.isUsa -> "ca-app-pub-0000000000000002/0000000004"
        FlavorSelector.isUkMoto -> "ca-app-pub-0000000000000002/0000000005"
        FlavorSelector.isUkCd -> "ca-app-pub-0000000000000002/0000000006"
        else -> ""
    }

    /**
     * Starts at construction time and is reset to now on each show; the dismissal handler measures
     * display time from it.
     */
    internal var lastShown = DateTime.now()

    fun loadAd(
        act: AppCompatActivity,
        testMode: TestMode
    ) {
        if (adsManager.canShowAds(billingRepository.isPremium()) && testMode != TestMode.OnboardingMode) {
            // App audio is muted at volume 0 before loading, so ads play silently.
            MobileAds.setAppVolume(0F)
            MobileAds.setAppMuted(true)
            val adRequest = AdRequest.Builder().build()

            InterstitialAd.load(
                act,
                adUnitId,
                adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(ad: InterstitialAd) {
                        AppLogger.log("Admob ad loaded")
                        interstitialAd = ad
                        // Attached right after the ad is stored so that its show, dismiss and
                        // failure events reach this manager.
                        interstitialAd?.fullScreenContentCallback = FullScreenCallback(this@InterstitialAdManager)
                        adLoaded = true
                    }

                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        // A failed load clears any stored ad, so showAd does nothing until another
                        // load succeeds.
                        interstitialAd = null
                        Firebase.crashlytics.recordException(
                            AdFailedException(AdType.Interstitial, AdAction.Load, adError.message, adError.code)
                        )
                    }
                }
            )
        }
    }

    fun showAd(act: AppCompatActivity) {
        // Does nothing while no ad is stored.
        interstitialAd?.show(act)
    }
}
