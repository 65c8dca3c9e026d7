/*
 * Checks that server push data is parsed into a push with a title, a numeric message id and a
 * destination. It also checks how PushIntentState turns an intent into the destination it exposes
 * in readFlow. Server and local pushes reach the same state: server ones through the click_action
 * and exam-server extras, local ones through the bundle LocalPushBundles makes for each type. A
 * destination stays in readFlow until clear is called.
 */
package app.core

import android.content.Intent
import com.exam.data.services.push.LocalPushBundles
import com.exam.data.services.push.LocalPushType
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Server pushes mapped to their screens, and notification taps turned into a destination. */
@RunWith(RobolectricTestRunner::class)
class ServerPushTest {
    private fun message(vararg data: Pair<String, String>) =
        RemoteMessage(mapOf(*data))

    @Test
    fun serverPushIsMappedToItsDestination() {
        val push = message("exam-server" to "1", "title" to "Nowe pytania", "body" to "Zajrzyj", "messageId" to "7", "click_action" to "tests")
            .fromRemoteMessage()!!
        assertEquals("Nowe pytania", push.title)
        // The message id is parsed from its string, so "7" gives 7.
        assertEquals(7, push.messageId)
        assertEquals(Destination.Tests, push.clickAction)

        // Only click_action varies here. home, profile and tests name screens, a URL becomes a Url
        // holding the same text, and daily_task or an empty value gives no destination.
        fun action(value: String) = message("exam-server" to "1", "click_action" to value).fromRemoteMessage()!!.clickAction
        assertEquals(Destination.Home, action("home"))
        assertEquals(Destination.Profile, action("profile"))
        assertEquals(Destination.Url("https://news.example/a"), action("https://news.example/a"))
        assertNull(action("daily_task"))
        assertNull(action(""))
        // An id that is not a number, such as "12a", gives 0 instead of failing the parse.
        assertEquals(0, message("exam-server" to "1", "messageId" to "12a").fromRemoteMessage()!!.messageId)
        // Without the exam-server key the message is not taken as a server push, and the result is
        // null.
        assertNull(message("title" to "not ours").fromRemoteMessage())
    }

    @Test
    fun tappedServerNotificationOpensItsDestinationUntilCleared() {
        val state = PushIntentState()
        // The extras PushNotifier puts on the intent that opens MenuActivity.
        state.handleIntent(Intent().putExtra("click_action", Destination.Tests.route).putExtra("exam-server", 1234))
        assertEquals(Destination.Tests, state.readFlow.value)

        state.handleIntent(Intent())
        // An intent without these extras leaves the last destination in place; only clear()
        // empties it.
        assertEquals(Destination.Tests, state.readFlow.value)
        state.clear()
        assertNull(state.readFlow.value)
    }

    @Test
    fun tappedLocalPushOpensItsScreen() {
        val state = PushIntentState()
        fun tap(type: LocalPushType) = state.handleIntent(Intent().putExtras(LocalPushBundles.toBundle(type)))

        tap(LocalPushType.TrialReminder)
        assertEquals(Destination.Profile, state.readFlow.value)
        tap(LocalPushType.TodayTaskReminder)
        assertEquals(Destination.DailyTask, state.readFlow.value)
        // Greeting, sale and reminder open the app as it is.
        tap(LocalPushType.Greeting)
        // The Greeting tap leaves the earlier DailyTask destination unchanged.
        assertEquals(Destination.DailyTask, state.readFlow.value)
    }
}
