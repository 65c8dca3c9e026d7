package common

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel

/** The older main menu's state that outlives its recreation: the startup dialogs. */
class MainViewModel : ViewModel() {
    private val dialogs = StartupDialogQueue()

    fun attach(activity: FragmentActivity) = dialogs.attach(activity)

    fun dialogs(): StartupDialogQueue = dialogs
}
