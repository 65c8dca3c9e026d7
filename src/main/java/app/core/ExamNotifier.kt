/*
 * Builds and posts a local notification for a given push type. showNotification looks up the title
 * and text for that type and sets up a high-priority, auto-cancelling notification with the
 * default sound and expandable text. createContentIntent supplies the tap action, which opens
 * ActivityStartApp with the push type packed into the extras. The notification is posted only when
 * the notification permission is granted; otherwise the call does nothing.
 */
package app.core

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.exam.data.services.push.LocalPushBundles
import com.exam.data.services.push.LocalPushMessages
import com.exam.data.services.push.LocalPushType
import org.fenromex.pdd.ui.activities.ActivityStartApp

class ExamNotifier(
    private val ctx: Context
) {

    fun showNotification(localPushType: LocalPushType) {
        val push = LocalPushMessages(ctx).messageFor(localPushType)

        val builder = NotificationCompat.Builder(ctx, "exam-main")
        builder.setSmallIcon(R.drawable.ic_notification)
        builder.setContentTitle(push.title)
        builder.setContentText(push.text)
        builder.setContentIntent(createContentIntent(push))
        builder.setStyle(NotificationCompat.BigTextStyle().bigText(push.text))
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        builder.setPriority(NotificationCompat.PRIORITY_HIGH)
        builder.setAutoCancel(true)

        if (
            ContextCompat.checkSelfPermission(
                ctx,
                android.Manifest.permission.POST_NOTIFICATIONS
            ) == android.content.pm.PackageManager.PERMISSION_GRANTED
        ) {
            // The type id is the notification id, so a second push of the same type replaces the
            // first instead of stacking.
            NotificationManagerCompat.from(ctx).notify(push.type.id, builder.build())
        }
    }

    fun createContentIntent(push: LocalPush): PendingIntent {
        val intent = Intent(ctx, ActivityStartApp::class.java)
        intent.putExtras(LocalPushBundles.toBundle(push.type))
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching existing PendingIntent, and
        // FLAG_IMMUTABLE stops other apps from changing the intent.
        val pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        // push.number is the request code, so pushes with different numbers get separate
        // PendingIntents rather than sharing one set of extras.
        return PendingIntent.getActivity(ctx, push.number, intent, pendingFlags)
    }

}
