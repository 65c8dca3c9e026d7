/*
 * Decides whether to show the sale on day index 2 since install, for the standard, pro or USA
 * flavors only. showOnce stores a flag in private preferences, so it returns true at most once per
 * install.
 */
package app.core

import android.content.Context
import androidx.core.content.edit

class ThirdDaySaleChecker(private val appInfo: AppInfo, ctx: Context) {

    private val prefs = ctx.getSharedPreferences("third_day_sale", Context.MODE_PRIVATE)

    private val shownKey = "shown"

    fun showOnce(): Boolean {
        // The key's presence alone blocks the sale, whatever value is stored.
        if (prefs.contains(shownKey)) return false
        // An ineligible call stores nothing, so a later eligible call can still return true.
        if (!isEligibleForSale()) return false
        prefs.edit { putBoolean(shownKey, true) }
        return true
    }

    fun isEligibleForSale(): Boolean {
        if (appInfo.daysSinceInstall() == 2 && (FlavorSelector.isStandardFlavor() || FlavorSelector.isProFlavor() || FlavorSelector.isUsaFlavor())) {
            return true
        }
        return false
    }
}
