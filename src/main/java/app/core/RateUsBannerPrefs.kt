/*
 * Remembers in a private preferences file whether the rate-us banner was closed. isClosed stays
 * false until markClosed stores true, which the edit helper writes to disk in the background.
 */
package app.core

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

class RateUsBannerPrefs(ctx: Context): BannerPrefs {

    private val prefsName: String = "rate_us_banner"

    private val prefs: SharedPreferences = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

    private val closedKey = "closed"

    override fun markClosed() {
        prefs.edit {
            putBoolean(closedKey, true)
        }
    }

    override fun isClosed(): Boolean {
        return prefs.getBoolean(closedKey, false)
    }
}
