/*
 * Stores whether rate-us is complete as one boolean in private shared preferences.
 * isRateUsComplete reads false until markRateUsComplete sets it to true.
 */
package app.core

import android.content.Context
import androidx.core.content.edit

class RateUsPrefs(ctx: Context) : RateUsStorage {
    private val prefsName = "app_rate_us"
    private val prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
    private val completeKey = "pref_rate_us_complete"

    override fun markRateUsComplete() {
        prefs.edit { putBoolean(completeKey, true) }
    }
    override fun isRateUsComplete(): Boolean = prefs.getBoolean(completeKey, false)
}
