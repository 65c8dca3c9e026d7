/*
 * Marks the promotion as shown, then builds and shows an alert offering the full version; its
 * positive button opens the purchase screen tagged with the calling screen's name.
 */
package common

import android.app.Activity
import android.app.Dialog
import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.core.content.edit
import org.fenromex.pdd.ui.screens.buyexam.BuyExamActivity
import ray.prawo_jazdy.R

/** Test builds: offers the full version once, from the screen named [show]'s screenName. */
object PromoDialog {
    private const val PREF_SHOWN = "pref_promo_shown"

    fun isShown(ctx: Context): Boolean = prefs(ctx).getBoolean(PREF_SHOWN, false)

    fun show(activity: Activity, screenName: String): Dialog {
        // The flag is written synchronously before the dialog appears, so isShown is already true
        // even if the user dismisses the dialog or the process ends.
        prefs(activity).edit(commit = true) { putBoolean(PREF_SHOWN, true) }
        return AlertDialog.Builder(activity)
            .setTitle(R.string.promo_title)
            .setMessage(R.string.promo_text)
            .setPositiveButton(R.string.promo_open) { _, _ -> BuyExamActivity.open(activity, "promo_$screenName") }
            .setNegativeButton(R.string.rate_app_later, null)
            .show()
    }
}
