package common

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import java.util.concurrent.TimeUnit
import org.fenromex.pdd.util.notifications.NotificationSender
import ray.prawo_jazdy.R

/** The older pushes the main menu plans at its start (each one NotificationSender's type of that name). */
enum class DialogType { GREETING, QUESTIONNAIRE, REMINDER }

/**
 * Plans the older pushes with WorkManager, one unique work per type, on the "exam-main" channel:
 * the greeting a day after the first start, the questionnaire a day after it became due, the
 * study reminder every three days (planned anew at each start, so it follows the last start).
 */
object StartupDialogs {
    const val CHANNEL = "exam-main"
    const val KEY_TYPE = "key_notification_type"

    fun show(ctx: Context, type: DialogType) {
        createChannel(ctx)
        val input = workDataOf(KEY_TYPE to type.name)
        val work = WorkManager.getInstance(ctx)
        when (type) {
            DialogType.GREETING, DialogType.QUESTIONNAIRE -> work.enqueueUniqueWork(
                type.name,
                ExistingWorkPolicy.REPLACE,
                OneTimeWorkRequestBuilder<NotificationSender>().setInitialDelay(1, TimeUnit.DAYS).setInputData(input).build()
            )
            DialogType.REMINDER -> work.enqueueUniquePeriodicWork(
                type.name,
                ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE,
                PeriodicWorkRequestBuilder<NotificationSender>(3, TimeUnit.DAYS)
                    .setInitialDelay(3, TimeUnit.DAYS).setInputData(input).build()
            )
        }
    }

    private fun createChannel(ctx: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL, ctx.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_HIGH)
            ctx.getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
        }
    }
}
