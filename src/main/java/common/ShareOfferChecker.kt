package common

import android.content.Context
import androidx.core.content.edit

/** The offer to share a passed result is made once. */
object ShareOfferChecker {
    private const val PREF_SHARE_OFFER_SHOWN = "pref_share_offer_shown"

    fun shouldShow(ctx: Context): Boolean = !prefs(ctx).getBoolean(PREF_SHARE_OFFER_SHOWN, false)

    fun markShown(ctx: Context) {
        prefs(ctx).edit { putBoolean(PREF_SHARE_OFFER_SHOWN, true) }
    }
}
