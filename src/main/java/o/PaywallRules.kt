package o

import android.content.Context
import androidx.core.content.edit
import common.prefs
import org.joda.time.LocalDate

/** The leaderboard's offer of the full version: to users who have not bought it, once a day. */
object PaywallRules {
    private const val PREF_LAST_SHOWN = "pref_leaderboard_paywall_day"

    fun isPremium(ctx: Context): Boolean = PurchaseState.checkPurchased()

    /** True the first time on [today]; that day counts as shown then. */
    fun shouldShow(ctx: Context, today: LocalDate): Boolean {
        if (prefs(ctx).getString(PREF_LAST_SHOWN, null) == today.toString()) return false
        prefs(ctx).edit(commit = true) { putString(PREF_LAST_SHOWN, today.toString()) }
        return true
    }
}
