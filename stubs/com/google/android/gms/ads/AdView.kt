// Stand-in for the Google Mobile Ads SDK (AdMob): no ad is ever loaded; every request fails with
// LoadAdError code 3 ("no fill") and a message saying so, delivered on the main thread.
package com.google.android.gms.ads

import android.content.Context
import android.widget.FrameLayout

/** A banner view that stays empty: its request fails and the listener is told so. */
class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String = ""
    var adListener: AdListener? = null
    var adSize: AdSize? = null
        private set

    fun setAdSize(size: AdSize) {
        adSize = size
    }

    fun loadAd(request: AdRequest) {
        LoadAdError.reportNoFill { adListener?.onAdFailedToLoad(it) }
    }
}
