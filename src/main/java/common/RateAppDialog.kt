package common

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import org.fenromex.ExamApp
import ray.prawo_jazdy.R

/**
 * Asks the user to rate the app once the reminder is due (RateReminder, planned 30 days after
 * install); it counts as shown once it is created. Rating opens the app's store page.
 */
class RateAppDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val ctx = requireContext()
        RateReminder.markShown(ctx)
        return AlertDialog.Builder(ctx)
            .setTitle(R.string.rate_app_title)
            .setMessage(R.string.rate_app_text)
            .setPositiveButton(R.string.rate_app_rate) { _, _ ->
                ExamApp.setRatedByUser(ctx)
                val page = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ctx.packageName))
                try {
                    startActivity(page)
                } catch (e: ActivityNotFoundException) {
                    AppLog.warning("no store app: ${e.message}")
                }
            }
            .setNegativeButton(R.string.rate_app_later, null)
            .create()
    }

    companion object {
        fun shouldShow(ctx: Context): Boolean =
            RateReminder.isScheduled(ctx) && !RateReminder.isShown(ctx) && !ExamApp.isRatedByUser(ctx)
    }
}
