package app.core

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/**
 * Asks before a test is left (the "confirm quitting" setting): stop closes the test screen, whose
 * answers so far are then counted; continue stays. [isShown] while it is on screen.
 */
class ExitDialog(private val activity: Activity, private val settings: NotificationSettings, private val testMode: TestMode) {
    fun show() {
        isShown = true
        AlertDialog.Builder(activity)
            .setTitle(StringIds.exitTestTitle)
            .setMessage(StringIds.exitTestMessage)
            .setPositiveButton(StringIds.exitTestStop) { _, _ -> activity.finish() }
            .setNegativeButton(StringIds.exitTestContinue, null)
            .setOnDismissListener { isShown = false }
            .show()
    }

    companion object {
        var isShown = false
            private set
    }
}
