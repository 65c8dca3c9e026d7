// Stand-in for Yandex Mobile Ads initialisation (com.yandex.android:mobileads): an ad service is
// not part of this build. initialize() only records that it ran and calls back.
package com.yandex.mobile.ads.common

import android.content.Context

object MobileAds {
    @Volatile
    var isInitialized = false
        private set

    @JvmStatic
    fun initialize(context: Context, onComplete: () -> Unit) {
        isInitialized = true
        onComplete()
    }
}
