/*
 * Turns a launching intent's notification extras into a pending navigation destination, which
 * observers read through readFlow and reset with clear.
 */
package app.core

import android.content.Intent
import com.exam.data.services.push.LocalPushBundles
import com.exam.data.services.push.LocalPushType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class PushIntentState : PushIntentSource {

    private val flow = MutableStateFlow<Destination?>(
        value = null
    )

    override val readFlow = flow.asStateFlow()

    fun handleIntent(intent: Intent?) {
        if (intent == null || intent.extras == null) return
        val serverNotification = intent.extras!!.fromBundle()
        // The server click action is applied first, so a recognised local push type below
        // overrides it.
        if (serverNotification != null && serverNotification.clickAction != null) {
            flow.value = serverNotification.clickAction
        }
        val type = LocalPushBundles.fromBundle(intent.extras!!)
        if (type != null) {
            when (type) {
                // These types leave any destination that is already set untouched.
                LocalPushType.Greeting,
                LocalPushType.ThirdDaySale,
                LocalPushType.Reminder -> Unit
                LocalPushType.TrialReminder -> {
                    flow.value = Destination.Profile
                }
                LocalPushType.TodayTaskReminder -> {
                    flow.value = Destination.DailyTask
                }
            }
        }
    }

    /**
     * Resetting to null lets the same destination be emitted again later, because a StateFlow
     * ignores assigning a value equal to the current one.
     */
    override fun clear() {
        flow.value = null
    }

}
