/*
 * Checks that a driving-school key entered in the settings shows that school's card and office
 * list, using a local school server started before each test. The settings dialog's text field is
 * found by searching the dialog's view tree. After confirming, the test waits until
 * ReferrerRepository holds the school info, then follows the profile to the card and the card to
 * the office list. Choosing an office finishes the list, and pausing and resuming the card shows
 * that office.
 */
package org.fenromex.pdd.ui.activities

import android.app.Application
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import common.ReferrerRepository
import o.stub.AutoschoolServer
import org.fenromex.pdd.ui.StartedScreens
import org.fenromex.pdd.ui.fragments.PreferencesForm
import org.fenromex.pdd.ui.idleUntil
import org.fenromex.pdd.ui.shownTexts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ray.prawo_jazdy.R

/**
 * The driving school of the key entered in the settings (from the driving-school server's
 * stand-in): its card from the profile, and its office list.
 */
@RunWith(RobolectricTestRunner::class)
class ReferrerActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Set in startServer and closed in stop, after the screens.
     */
    private lateinit var server: AutoschoolServer
    private val screens = StartedScreens(app)

    @Before
    fun startServer() {
        server = AutoschoolServer().start()
    }

    @After
    fun stop() {
        screens.closeAll()
        server.close()
    }

    /**
     * Depth-first search of the view tree for the first EditText. Returns null when there is none,
     * and the caller's !! then fails the test.
     */
    private fun editText(view: View): EditText? = view as? EditText
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { editText(group.getChildAt(it)) } }

    @Test
    fun theSchoolOfTheEnteredKeyShowsItsCardAndOffices() {
        val settings = screens.start(PreferencesForm::class.java)
        settings.findViewById<View>(R.id.autoschoolKey).performClick()
        // The key preference opens an AlertDialog, read back through ShadowDialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        editText(dialog.window!!.decorView)!!.setText("myschool")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The school info is loaded off the main thread, so the test idles until
        // ReferrerRepository has a value.
        idleUntil { ReferrerRepository.referrerInfo().value != null }

        val profile = screens.start(ProfileActivity::class.java)
        // The profile shows the school's full name from the loaded info.
        assertEquals("Szkoła Jazdy Start sp. z o.o.", profile.findViewById<TextView>(R.id.referrerName).text.toString())
        profile.findViewById<View>(R.id.referrerBtn).performClick()
        // A controller is kept so that the card can be paused and resumed after an office is
        // chosen.
        val card = screens.startController(ReferrerActivity::class.java, shadowOf(profile).nextStartedActivity)
        val school = card.get()
        // The card's title is the school's short name.
        assertEquals("Szkoła Jazdy Start", school.supportActionBar!!.title)
        // The first office, with the school's phones, site and e-mail where it has none.
        assertTrue(
            shownTexts(school.window.decorView).containsAll(
                listOf("ul. Marszałkowska 1", "00-001 Warszawa", "+48 22 100 10 10", "ещё 1", "2", "https://start.example", "biuro@start.example")
            )
        )

        school.findViewById<View>(R.id.officesLayout).performClick()
        val offices = screens.start(ReferrerOfficesActivity::class.java, shadowOf(school).nextStartedActivity)
        val list = offices.findViewById<ViewGroup>(R.id.officesLayout)
        // One entry per office, each address on one line.
        assertEquals(listOf("ul. Marszałkowska 1, 00-001 Warszawa", "ul. Floriańska 2, 31-019 Kraków"), shownTexts(list))
        list.getChildAt(1).performClick()
        // Choosing an office closes the list.
        assertTrue(offices.isFinishing)

        // Back on the card: the chosen office with its own phone and e-mail.
        card.pause().resume()
        val texts = shownTexts(school.window.decorView)
        assertTrue(texts.containsAll(listOf("ul. Floriańska 2", "+48 12 200 20 20", "krakow@start.example")))
        // The "ещё 1" label, shown with the first office, is gone for the chosen office.
        assertTrue("ещё 1" !in texts)
    }
}
