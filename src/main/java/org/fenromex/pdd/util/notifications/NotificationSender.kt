/*
 * Shows scheduled notifications as a WorkManager job. doWork reads a notification type name from
 * the input data and shows it only when the app is in the background, notifications are allowed
 * and the hour is in range; trial reminders skip the hour check. When a check fails, it reports
 * which checks failed and asks WorkManager to retry. showNotification maps each type to a fixed
 * id, takes the title, text and push number from NotificationContents, and attaches a broadcast
 * PendingIntent aimed at NotificationActionReceiver.
 */
package org.fenromex.pdd.util.notifications

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import common.Analytics
import common.AppLog
import common.NotificationContents
import common.NotificationType
import common.QuestionnaireState
import org.joda.time.LocalDateTime
import org.fenromex.ExamApp
import org.fenromex.pdd.ui.fragments.PreferencesFragment
import ray.prawo_jazdy.R

class NotificationSender(
    ctx: Context, workerParams: WorkerParameters
) : Worker(ctx, workerParams) {
    private val appContext: Context = ctx
    private val workerParams: WorkerParameters = workerParams

    companion object

    fun showNotification(type : NotificationType) {
        val contentProvider = NotificationContents.forType(appContext, type)
        // A fixed id per type means a new notification of the same type replaces the previous one
        // instead of stacking; NotificationActionReceiver cancels by these same numbers.
        val notificationId = when (type) {
            NotificationType.REMINDER -> 120
            NotificationType.GREETING -> 130
            NotificationType.TRIAL_REMINDER -> 140
            NotificationType.QUESTIONNAIRE -> 150
        }

        val builder = NotificationCompat.Builder(appContext, "exam-main")
        with(builder) {
            setSmallIcon(R.drawable.icn_statusbar)
            setContentTitle(contentProvider.title())
            setContentText(contentProvider.text())
            setContentIntent(createContentIntent(type, contentProvider.number(), notificationId))
            setStyle(NotificationCompat.BigTextStyle().bigText(contentProvider.text()))
            setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            setPriority(NotificationCompat.PRIORITY_HIGH)
            setLargeIcon(BitmapFactory.decodeResource(appContext.resources, R.drawable.ic_launcher_circle))
            setAutoCancel(true)
        }

        AppLog.log("push delivered ${contentProvider.number()}")
        Analytics.events.pushDelivered(contentProvider.number())

        with(NotificationManagerCompat.from(appContext)) {
            notify(notificationId, builder.build())
        }

        // The questionnaire is marked shown only after notify has been called.
        if (type == NotificationType.QUESTIONNAIRE) {
            QuestionnaireState.setShown(appContext,true )
        }
    }

    fun createContentIntent(notificationType: NotificationType,
                                    pushNumber: Int,
                                    notificationId: Int): PendingIntent {
        val intent = Intent(appContext, NotificationActionReceiver::class.java)
        intent.putExtra("extra_push_number", pushNumber)
        intent.putExtra("extra_notification_id", notificationId)
        intent.action = "action_notification_click"

        // FLAG_IMMUTABLE exists only from API 23, so older devices get just FLAG_UPDATE_CURRENT.
        val flags = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        else PendingIntent.FLAG_UPDATE_CURRENT
        // The push number is the request code. Intents with different numbers get separate
        // PendingIntents, while a repeat of the same number matches the existing one, and
        // FLAG_UPDATE_CURRENT swaps in the new notification id extra.
        return PendingIntent.getBroadcast(appContext, pushNumber, intent, flags)
    }

    fun isWithinNotificationHours(): Boolean{
        // Uses the device's local time. The range is inclusive, so 22:59 passes (hour 22) while
        // 23:00 and 9:59 do not.
        val hour = LocalDateTime.now().hourOfDay().get()
        return hour in 10..22
    }

    override fun doWork(): Result {
        // This is null when the job was enqueued without this key. Otherwise it must match a
        // NotificationType constant name, since valueOf throws on any other string.
        val type = workerParams.inputData.getString("key_notification_type")
        // Trial reminders are shown at any hour
        return if(!ExamApp.isAppInForeground(appContext) && type != null &&
            PreferencesFragment.isAllowNotifications(appContext) &&
            (isWithinNotificationHours() || type == NotificationType.TRIAL_REMINDER.name)) {
            NotificationType.valueOf(type)
            Analytics.events.pushScheduled(NotificationType.valueOf(type))
            showNotification(NotificationType.valueOf(type))
            Result.success()
        } else {
            // Each flag names one failed condition, and several can be true at once; they are
            // evaluated again here rather than reused from the check above.
            Analytics.events.pushSkipped(ExamApp.isAppInForeground(appContext), type == null,
                !PreferencesFragment.isAllowNotifications(appContext), (!isWithinNotificationHours() &&
                        type != NotificationType.TRIAL_REMINDER.name))
            // retry makes WorkManager run the job again later under its backoff policy, so a
            // skipped notification is attempted again rather than dropped.
            Result.retry()
        }
    }
}
