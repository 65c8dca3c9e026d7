// Stand-in for the Google Mobile Ads SDK (AdMob): no ad is ever loaded; every request fails with
// LoadAdError code 3 ("no fill") and a message saying so, delivered on the main thread.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/** Holds a native ad's views; the ad is only remembered, nothing is tracked. */
class NativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var headlineView: View? = null
    var bodyView: View? = null
    var callToActionView: View? = null
    var mediaView: MediaView? = null
    var nativeAd: NativeAd? = null
        private set

    fun setNativeAd(ad: NativeAd) {
        nativeAd = ad
    }

    /** Lets go of the ad. */
    fun destroy() {
        nativeAd = null
    }
}
