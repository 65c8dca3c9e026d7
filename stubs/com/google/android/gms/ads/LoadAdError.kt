// Stand-in for the Google Mobile Ads SDK (AdMob): no ad is ever loaded; every request fails with
// LoadAdError code 3 ("no fill") and a message saying so, delivered on the main thread.
package com.google.android.gms.ads

import android.os.Handler
import android.os.Looper

class LoadAdError(code: Int, message: String, domain: String) : AdError(code, message, domain) {
    internal companion object {
        /** The answer to every request: no ad is available in this build. */
        fun noFill() = LoadAdError(3, "No ad: ads are not available in this build (stand-in SDK)", "com.google.android.gms.ads")

        /** Reports [noFill] to [onFailed] on the main thread, as the SDK calls back there. */
        fun reportNoFill(onFailed: (LoadAdError) -> Unit) {
            Handler(Looper.getMainLooper()).post { onFailed(noFill()) }
        }
    }
}
