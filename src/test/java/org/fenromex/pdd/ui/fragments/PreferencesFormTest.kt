/*
 * Drives the older settings activity under Robolectric, through StartedScreens, and checks what
 * its switches store. A click on a list item opens a page, and the menu's home item steps back.
 * Each value is checked either through PreferencesFragment's static readers or by starting the
 * form again. The main looper is idled after each navigation so that the work the clicks queued
 * there has run before the asserts. Teardown closes the screens first and then clears the
 * notification settings store.
 */
package org.fenromex.pdd.ui.fragments

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import app.core.NotificationSettingsDataStore
import com.google.android.material.switchmaterial.SwitchMaterial
import kotlinx.coroutines.runBlocking
import org.fenromex.pdd.ui.RunExamForm
import org.fenromex.pdd.ui.StartedScreens
import org.fenromex.pdd.ui.screens.test.TestActivity
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import ray.prawo_jazdy.R

/** The older settings: the list, its pages (tests, notifications) and what they store. */
@RunWith(RobolectricTestRunner::class)
class PreferencesFormTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * One StartedScreens per test instance; the teardown calls closeAll on it to end whatever it
     * started.
     */
    private val screens = StartedScreens(app)

    @After
    fun closeScreens() {
        screens.closeAll()
        // The settings store is the process's: the next test starts from its defaults.
        runBlocking { NotificationSettingsDataStore.getDataStore(app).edit { it.clear() } }
    }

    /**
     * Clicks a list item and runs the main looper until it is idle, so the page the click opens is
     * in the view tree before the caller looks up its switches.
     */
    private fun PreferencesForm.open(item: Int) {
        findViewById<View>(item).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Sends the toolbar's home item as Up. From a page it returns to the list, and from the list
     * it finishes the form, which the first test relies on when it sends two Ups in a row.
     */
    private fun PreferencesForm.up() {
        onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aSettingChangedOnItsPageIsReadBack() {
        val form = screens.start(PreferencesForm::class.java)
        form.open(R.id.ticketsSettings)
        val shuffle = form.findViewById<SwitchMaterial>(R.id.shuffleSwitch)
        // The switch starts unchecked. One click turns it on and writes the value, which
        // isShuffleAnswers reads straight back from the application context.
        assertFalse(shuffle.isChecked)
        shuffle.performClick()
        assertTrue(PreferencesFragment.isShuffleAnswers(app))

        // Up goes back to the list; the notifications page turns the pushes off.
        form.up()
        form.open(R.id.notificationsSettings)
        form.findViewById<SwitchMaterial>(R.id.notificationsSwitcher).performClick()
        // One click flips the pushes switch from its starting state, so isAllowNotifications then
        // reads false.
        assertFalse(PreferencesFragment.isAllowNotifications(app))
        form.up()
        form.up()
        // The first of the two Ups leaves the notifications page and the second leaves the list,
        // which finishes the activity.
        assertTrue(form.isFinishing)

        // Opened again, the pages show what was stored.
        val again = screens.start(PreferencesForm::class.java)
        // This is a new activity instance, so a checked switch can only come from the stored
        // value, not from the finished form.
        again.open(R.id.ticketsSettings)
        assertTrue(again.findViewById<SwitchMaterial>(R.id.shuffleSwitch).isChecked)
    }

    @Test
    fun turboModeTurnedOnShowsOnWhenOpenedAgain() {
        // The turbo mode switch is on the list itself, so no page has to be opened. The second
        // start is a fresh activity whose switch reflects only what the click stored.
        screens.start(PreferencesForm::class.java).findViewById<SwitchMaterial>(R.id.turboModeSwitch).performClick()
        assertTrue(screens.start(PreferencesForm::class.java).findViewById<SwitchMaterial>(R.id.turboModeSwitch).isChecked)
    }

    @Test
    fun withoutTheExitQuestionBackLeavesATestOfTheOlderScreens() {
        val form = screens.start(PreferencesForm::class.java)
        form.open(R.id.ticketsSettings)
        // Clicks the confirm-exit switch on the tickets page, flipping it from its starting state.
        form.findViewById<SwitchMaterial>(R.id.confirmExitSwitch).performClick()
        // RunExamForm gets question ids in the "Questions" extra and starts the test screen. The
        // intent it started is taken from its shadow and used to start TestActivity.
        val runner = screens.start(RunExamForm::class.java, Intent().putExtra("Questions", intArrayOf(1, 2)))
        val test = screens.start(TestActivity::class.java, shadowOf(runner).nextStartedActivity)
        // With no exit question in the way, a single back press is enough to finish the test.
        test.onBackPressedDispatcher.onBackPressed()
        assertTrue(test.isFinishing)
    }
}
