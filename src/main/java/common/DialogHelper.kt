package common

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/** A message with a title and one action (and a way to close it). */
object DialogHelper {
    fun show(activity: Activity, title: String, message: String, positiveButton: String, onPositive: () -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveButton) { _, _ -> onPositive() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}

/** A message with a title and OK. */
fun DialogHelper.showMessage(activity: Activity, titleRes: Int, messageRes: Int) {
    AlertDialog.Builder(activity).setTitle(titleRes).setMessage(messageRes).setPositiveButton(android.R.string.ok, null).show()
}

typealias DialogHelperProvider = DialogHelper
