package common

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/** Shows a dialog fragment over the screen, tagged with its class name. */
object DialogLauncher {
    fun show(activity: FragmentActivity, dialog: DialogFragment) {
        dialog.show(activity.supportFragmentManager, dialog.javaClass.simpleName)
    }
}
