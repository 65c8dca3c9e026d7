// Stand-in for the Google Mobile Ads SDK (AdMob): no ad is ever loaded; every request fails with
// LoadAdError code 3 ("no fill") and a message saying so, delivered on the main thread.
package com.google.android.gms.ads

open class AdError(val code: Int, val message: String, val domain: String) {
    override fun toString() = "AdError(code=$code, message=$message, domain=$domain)"
}
