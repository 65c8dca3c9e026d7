/*
 * Checks how HazardClipsActivity hands the user on. Started with a path_started extra, it starts
 * the screen named by CLIP_LIST_SCREEN, passes the path on as "from" and finishes itself. Its
 * static start opens BuyExamActivity instead when the clips are not switched on.
 */
package org.fenromex.pdd.ui.screens.hazard

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import o.CLIP_LIST_SCREEN
import org.fenromex.pdd.ui.StartedScreens
import org.fenromex.pdd.ui.screens.buyexam.BuyExamActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The older hazard clips screen hands the user on to the current clip list, with the path they came by. */
@RunWith(RobolectricTestRunner::class)
class HazardClipsActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val screens = StartedScreens(app)

    @After
    fun closeScreens() = screens.closeAll()

    @Test
    fun theClipsOpenInTheCurrentClipList() {
        // The intent is built by hand so that the path_started extra can be set on it.
        val clips = screens.start(HazardClipsActivity::class.java, Intent(app, HazardClipsActivity::class.java).putExtra("path_started", "exam"))

        val list = shadowOf(clips).nextStartedActivity
        // Compared by class name, because the target is known here only as the CLIP_LIST_SCREEN
        // string, not as a class.
        assertEquals(CLIP_LIST_SCREEN, list.component!!.className)
        assertEquals("exam", list.getStringExtra("from"))
        assertTrue(clips.isFinishing)
    }

    @Test
    fun withoutTheClipsSwitchedOnTheOfferOpensThePurchaseScreen() {
        // A plain Activity serves as the caller, so the only launch recorded on it is the one made
        // by start.
        val result = screens.start(android.app.Activity::class.java)
        HazardClipsActivity.start(result, "hazard_exam", "exam")

        // With the clips not switched on in this test setup, the launch goes to the purchase
        // screen instead of the clips.
        assertEquals(BuyExamActivity::class.java.name, shadowOf(result).nextStartedActivity.component!!.className)
    }
}
