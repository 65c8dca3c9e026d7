// Stand-in for Google Mobile Ads (AdMob) initialisation (com.google.android.gms:play-services-ads):
// an ad service is not part of this build. initialize() only records that it ran and calls back; volume and mute
// are kept for the ads.
// The other AdMob classes stand in separate files of this package.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    @Volatile
    var isInitialized = false
        private set

    @Volatile
    var appVolume = 1f
        private set

    @Volatile
    var isAppMuted = false
        private set

    @JvmStatic
    fun setAppVolume(volume: Float) {
        appVolume = volume
    }

    @JvmStatic
    fun setAppMuted(muted: Boolean) {
        isAppMuted = muted
    }

    @JvmStatic
    fun initialize(context: Context, onComplete: (Any?) -> Unit) {
        isInitialized = true
        onComplete(null)
    }
}
