/*
 * Turns one server push payload into a system notification. postNotification runs on a background
 * coroutine and first reads the user's push setting. It then makes sure the channel exists and
 * fills a notification builder from the payload fields. It picks a tap target from the three
 * intent builders and posts only if notification permission is granted. Any exception stops the
 * post and is sent to Crashlytics.
 */
package app.core

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.squareup.picasso.Picasso
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.fenromex.pdd.ui.screens.mainmenu.MenuActivity

class PushNotifier(
    private val ctx: Context,
    private val pushData: ServerPushData,
    private val settings: NotificationSettings
) {
    private val channelId = "exam-server-notifications"

    /**
     * Used for any non-null clickAction. It opens MenuActivity in single-top mode with the
     * action's route. Because request code 0 and FLAG_UPDATE_CURRENT are used, a matching
     * PendingIntent already in the system takes this intent's extras.
     */
    private fun buildContentIntent(): PendingIntent? = pushData.clickAction?.let { clickAction ->
        val contentIntent = Intent(ctx, MenuActivity::class.java)
        contentIntent.setPackage(ctx.packageName)
        contentIntent.putExtra("click_action", clickAction.route)
        contentIntent.putExtra("exam-server", 1234)
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

        PendingIntent.getActivity(
            ctx, 0, contentIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Only a Destination.Url action gets an ACTION_VIEW intent for its URL. Any other action, or
     * none, returns null so the caller falls through to the next builder.
     */
    private fun buildViewIntent(): PendingIntent? =
        (pushData.clickAction as? Destination.Url)?.let { urlAction ->
            val urlIntent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(urlAction.url)
            }

            PendingIntent.getActivity(
                ctx, 0, urlIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

    /**
     * This is the fallback when the push has no clickAction. It starts MenuActivity in a new task
     * and marks the launch as coming from a push.
     */
    private fun buildContentIntent2() = Intent(ctx, MenuActivity::class.java).apply {
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
        putExtra("extra_launch_from_push", true)
    }.let { defaultOpenMainIntent ->
        PendingIntent.getActivity(
            ctx, 0, defaultOpenMainIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Channels exist only from Android O on, so older versions skip this step. Calling it on every
     * post is harmless because registering an existing channel id does not create a duplicate.
     */
    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel =
                NotificationChannel(channelId, "Exam notifications", NotificationManager.IMPORTANCE_HIGH)
                    .apply {
                        description = "This channel is used for common notifications"
                    }

            val notificationManager =
                ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * A fresh scope is made on each call, and the Job is returned so the caller can follow or
     * cancel it. Dispatchers.Default keeps the blocking Picasso loads below off the main thread.
     */
    fun postNotification() = CoroutineScope(Dispatchers.Default).launch {
        try {
            // first() takes the setting's current value once rather than watching for later
            // changes.
            val enabled = settings.pushNotificationsEnabled().first()
            if (enabled) {
                createNotificationChannel()
                val builder = NotificationCompat.Builder(ctx, channelId)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentTitle(pushData.title)
                    .setContentText(pushData.body)
                    .setSmallIcon(NotificationIcons.defaultIcon)
                    .setAutoCancel(true)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

                // The order of the checks matters. A Url action opens the link, any other action
                // opens its route in MenuActivity, and a null action opens MenuActivity plainly.
                val contentIntent = buildViewIntent() ?: buildContentIntent() ?: buildContentIntent2()
                builder.setContentIntent(contentIntent)

                pushData.icon?.let {
                    // getIdentifier returns 0 when no drawable has that name, so the default icon
                    // is kept.
                    val iconId = ctx.resources.getIdentifier(it, "drawable", ctx.packageName)
                    builder.setSmallIcon(if (iconId == 0) NotificationIcons.defaultIcon else iconId)
                }

                // Picasso's get() blocks until the image loads. If loading fails it throws, which
                // aborts the whole notification through the catch block.
                pushData.image?.let { image ->
                    val bitmap = Picasso.get().load(image).get()
                    builder.setLargeIcon(bitmap)
                }

                // parseColor throws on a malformed string, which also stops the post.
                pushData.color?.let { color ->
                    builder.setColor(Color.parseColor(color))
                }

                // The expanded view falls back to the normal title and body when largeTitle or
                // largeBody is null.
                pushData.largeImage?.let { largeImage ->
                    val bitmap = Picasso.get().load(largeImage).get()
                    builder.setStyle(
                        NotificationCompat.BigPictureStyle().bigPicture(bitmap)
                            .setBigContentTitle(pushData.largeTitle ?: pushData.title)
                            .setSummaryText(pushData.largeBody ?: pushData.body)
                    )
                }

                val hasPermission = ContextCompat.checkSelfPermission(
                    ctx,
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED

                if (hasPermission)
                    // Using messageId as the notification id means a later push with the same id
                    // replaces the earlier one.
                    NotificationManagerCompat.from(ctx).notify(pushData.messageId, builder.build())
            }
        } catch (e: Exception) {
            Firebase.crashlytics.recordException(e)
        }
    }

    companion object
}
