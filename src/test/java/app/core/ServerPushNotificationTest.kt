/*
 * Checks that server pushes become notifications, both through FirebaseMessagingHandler and
 * through PushNotifier directly. The title and tap intent are read back from Robolectric's
 * notification manager shadow. POST_NOTIFICATIONS is granted up front, and `settings` holds the
 * push switch, which each test sets before posting. `post` waits on the posting job, but the
 * handler path returns no job, so the first test polls for about two seconds.
 */
package app.core

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.fenromex.pdd.ui.screens.mainmenu.MenuActivity
import org.fenromex.pdd.util.notifications.FirebaseMessagingHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A server push becomes a notification that opens its screen or URL, while pushes are allowed. */
@RunWith(RobolectricTestRunner::class)
class ServerPushNotificationTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val settings = NotificationSettings(app, NotificationSettingsDataStore.getDataStore(app), CoroutineScope(SupervisorJob()))
    /**
     * A getter, so each read asks the shadow again and sees notifications posted since the last
     * read.
     */
    private val shown get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    init {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    /**
     * savedIntent is the Intent the PendingIntent was made from, which lets the tests read the
     * screen and extras a tap would open.
     */
    private fun opens(n: Notification): Intent = shadowOf(n.contentIntent).savedIntent

    private fun post(enabled: Boolean, vararg data: Pair<String, String>) = runBlocking {
        settings.setPushNotificationsEnabled(enabled)
        // fromRemoteMessage returns null without the exam-server key, so the key is added to every
        // message. join waits for the posting job, so `shown` is up to date when post returns.
        PushNotifier(app, RemoteMessage(mapOf("exam-server" to "1", *data)).fromRemoteMessage()!!, settings).postNotification().join()
    }

    @Test
    fun receivedPushOpensItsScreenOrUrl() {
        runBlocking { settings.setPushNotificationsEnabled(true) }
        // Created as Android creates it: ExamApp's service component injects it.
        val handler = Robolectric.buildService(FirebaseMessagingHandler::class.java).create().get()
        handler.onMessageReceived(RemoteMessage(mapOf("exam-server" to "1", "title" to "Nowe pytania", "messageId" to "7", "click_action" to "tests")))
        // Sleeps at most 200 times for 10 ms and stops sleeping once something is shown; single()
        // below fails if nothing was.
        repeat(200) { if (shown.isEmpty()) Thread.sleep(10) }

        val n = shown.single()
        assertEquals("Nowe pytania", n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(MenuActivity::class.java.name, opens(n).component!!.className)
        assertEquals("tests", opens(n).getStringExtra("click_action"))

        handler.onMessageReceived(RemoteMessage(mapOf("exam-server" to "1", "messageId" to "8", "click_action" to "https://news.example/a")))
        repeat(200) { if (shown.size < 2) Thread.sleep(10) }
        // The second push carries no title, so it is picked out by its title extra instead of its
        // place in the list.
        val url = opens(shown.first { it.extras.getString(Notification.EXTRA_TITLE) == "" })
        // A URL click action opens an ACTION_VIEW intent with that URL as its data, not
        // MenuActivity.
        assertEquals(Intent.ACTION_VIEW, url.action)
        assertEquals("https://news.example/a", url.dataString)
    }

    @Test
    fun pushWithoutScreenOpensTheMenuAndNoneWhileOff() {
        post(false, "title" to "Off")
        // With pushes switched off, post shows nothing at all.
        assertTrue(shown.isEmpty())

        post(true, "title" to "A", "messageId" to "3")
        post(true, "title" to "B", "messageId" to "3", "click_action" to "daily_task")
        // The same message id replaces the one shown.
        val n = shown.single()
        assertEquals("B", n.extras.getString(Notification.EXTRA_TITLE))
        // daily_task maps to no destination, so the tap opens MenuActivity, marked with
        // extra_launch_from_push.
        assertEquals(MenuActivity::class.java.name, opens(n).component!!.className)
        assertTrue(opens(n).getBooleanExtra("extra_launch_from_push", false))
    }
}
