/*
 * Builds SettingsEventHandler over a real AppCompatActivity and checks what each event does. The
 * theme and state items start their activities, read back from the activity's shadow, and a
 * restore outcome shows a toast. Each nextStartedActivity call takes the next started intent off
 * the shadow's queue, so the checks must follow the order in which the events were handled.
 */
package app.core

import androidx.appcompat.app.AppCompatActivity
import com.exam.data.remote_config.RemoteConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import org.fenromex.pdd.ui.screens.choosestate.ChooseStateActivity
import org.fenromex.pdd.ui.screens.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The home screen's settings tab: its items open their pages, and a restore's outcome is told. */
@RunWith(RobolectricTestRunner::class)
class SettingsEventHandlerTest {
    @Test
    fun itemsOpenTheirPagesAndARestoreWithoutPurchasesSaysSo() {
        val act = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val handler = SettingsEventHandler(act, LeaderboardPrefs(act), RemoteConfig(act.application, CoroutineScope(SupervisorJob())), TestBilling(), UserPreferences(act))

        handler.handleEvent(SettingsEvent.ThemeSettingsClick)
        val page = shadowOf(act).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, page.component!!.className)
        // The page type travels as the settings_type extra, here Theme.
        assertEquals("Theme", page.getStringExtra("settings_type"))

        handler.handleEvent(SettingsEvent.ChooseStateClick)
        val states = shadowOf(act).nextStartedActivity
        assertEquals(ChooseStateActivity::class.java.name, states.component!!.className)
        // ChooseStateActivity is opened with its from extra set to settings.
        assertEquals("settings", states.getStringExtra("from"))

        // RestoreSuccess(false) is a restore that found no purchases, and the latest toast must be
        // the restore-failed message.
        handler.handleEvent(SettingsEvent.RestoreSuccess(false))
        assertEquals(act.getString(PurchaseStrings.restoreFailedMessage), ShadowToast.getTextOfLatestToast())
    }
}
