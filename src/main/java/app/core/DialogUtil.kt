package app.core

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity

/** Dialogs shown from outside a screen's own UI. */
class DialogUtil private constructor() {
    /** Offers to install the rules app; "install" opens [url], if there is one. */
    fun showInstallAppDialog(activity: FragmentActivity, url: String?) {
        val builder = AlertDialog.Builder(activity)
            .setTitle(R.string.install_app_title)
            .setMessage(R.string.install_app_message)
            .setNegativeButton(R.string.install_app_cancel, null)
        if (url != null) {
            builder.setPositiveButton(R.string.install_app_install) { _, _ ->
                ExternalLinks.startIntentSafely(activity, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        }
        builder.show()
    }

    companion object {
        val instance = DialogUtil()
    }
}
