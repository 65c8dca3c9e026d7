/*
 * Shows the rate-the-app dialog and, on its rate button, starts Google Play's in-app review flow.
 */
package common

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.google.android.play.core.review.ReviewManagerFactory
import org.joda.time.LocalDate
import ray.prawo_jazdy.R

/**
 * Asks the user to rate the app (ReviewScheduler decides when); rating starts Google Play's
 * in-app review. The request counts once it is created.
 */
class ReviewRequest : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = requireActivity()
        // This is recorded when the dialog is built, before any choice, so Later, a dismissal or a
        // rebuild after recreation also restarts ReviewScheduler's pause from today.
        ReviewScheduler.markRequested(activity, LocalDate.now())
        return AlertDialog.Builder(activity)
            .setTitle(R.string.rate_app_title)
            .setMessage(R.string.rate_app_text)
            .setPositiveButton(R.string.rate_app_rate) { _, _ ->
                val manager = ReviewManagerFactory.create(activity)
                // requestReviewFlow completes asynchronously; the review is launched only on
                // success, otherwise the failure is logged and nothing else happens.
                manager.requestReviewFlow().addOnCompleteListener { request ->
                    if (request.isSuccessful) manager.launchReviewFlow(activity, request.result)
                    else AppLog.warning("no in-app review: ${request.exception?.message}")
                }
            }
            .setNegativeButton(R.string.rate_app_later, null)
            .create()
    }
}
