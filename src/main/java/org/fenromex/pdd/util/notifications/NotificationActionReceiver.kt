/*
 * Reacts to taps on the app's notifications. onReceive reads the push number from the intent
 * extras, then either turns notifications off or records the click and opens the app. A click
 * first cancels the tapped notification by the id carried in the intent. handleClick then chooses
 * how to bring the app up from whether its process is alive and in the foreground.
 */
package org.fenromex.pdd.util.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.TaskStackBuilder
import common.Analytics
import common.AppLog
import org.fenromex.ExamApp
import org.fenromex.pdd.ui.activities.ActivityStartApp
import org.fenromex.pdd.ui.fragments.PreferencesFragment

class NotificationActionReceiver: BroadcastReceiver() {
    /**
     * TaskStackBuilder puts new-task flags on the first intent, which lets a receiver's Context
     * start ActivityStartApp as a fresh task.
     */
    fun startAppActivity(context: Context) {
        val intent = Intent(context, ActivityStartApp::class.java)

        TaskStackBuilder.create(context)
            .addNextIntent(intent)
            .startActivities()
    }

    fun startAppActivityFallback(context: Context) {
        val intent = Intent(context, ActivityStartApp::class.java)

        TaskStackBuilder.create(context)
            .addNextIntent(intent)
            .startActivities()
    }

    fun handleBlankClick(context: Context) {

    }

    // Opens the app unless it is already in the foreground
    fun handleClick(context: Context) {
        AppLog.log("push broadcast handleClick")
        if(ExamApp.isProcessRunning(context)) {
            if (ExamApp.isAppInForeground(context)) {
                handleBlankClick(context)
            } else startAppActivityFallback(context)
        } else startAppActivity(context)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        AppLog.log("push broadcast received")

        // An intent with no extras is dropped below, so even the disable action needs at least one
        // extra to take effect.
        if (context == null || intent == null) return
        AppLog.log("push broadcast ctx not null")

        if (intent.extras == null) return
        AppLog.log("push broadcast extras not null")

        val extras = intent.extras!!

        // A missing push number reads as 0 in the analytics and log calls.
        val pushNumber = extras.getInt("extra_push_number", 0)

        if (intent.action == "action_disable_notifications") {
            // 120 is the id NotificationSender gives REMINDER notifications, so only that
            // notification is removed here.
            NotificationManagerCompat.from(context).cancel(120)
            Analytics.events.pushesDisabled(pushNumber)
            AppLog.log("pushes disabled $pushNumber")
            PreferencesFragment.setAllowNotifications(context, false)
        }

        if (intent.action == "action_notification_click") {
            // The default 130 matches the GREETING id in NotificationSender, which also puts the
            // real id into this extra.
            val notificationId = intent.getIntExtra("extra_notification_id", 130)
            NotificationManagerCompat.from(context).cancel(notificationId)
            pushNumber.let {
                Analytics.events.notificationClicked(it)
                handleClick(context)
            }
        }
    }
}
