// Stand-in for the Google Mobile Ads SDK (AdMob): no ad is ever loaded; every request fails with
// LoadAdError code 3 ("no fill") and a message saying so, delivered on the main thread.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError

/** A full-screen ad; the stand-in never produces one, so load always reports a failure. */
abstract class InterstitialAd {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    abstract fun show(activity: Activity)

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            LoadAdError.reportNoFill { callback.onAdFailedToLoad(it) }
        }
    }
}
