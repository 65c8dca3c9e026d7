/*
 * Walks PddActivity's tree through its Compose nodes. The root shows its title, and clicking a
 * chapter opens that chapter's entries on the same screen. Clicking an article leaves the screen
 * for BrowserActivity, with the article's page in the "url" extra. The first back returns from the
 * chapter to the root, where a chapter entry is visible again. A second back finishes the
 * activity.
 */
package org.fenromex.pdd.ui.screens.pdd

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.fenromex.pdd.ui.activities.BrowserActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The older rules screen shows the Highway Code tree: chapters open in place, articles in the browser, back steps up and leaves. */
@RunWith(RobolectricTestRunner::class)
class PddActivityTest {
    @get:Rule
    val compose = createAndroidComposeRule<PddActivity>()

    @Test
    fun chaptersOpenInPlaceArticlesInTheBrowser() {
        compose.onNodeWithText("Kodeks drogowy").assertIsDisplayed()
        compose.onNodeWithText("Zasady ogólne").performClick()
        compose.onNodeWithText("Pierwszeństwo przejazdu").performClick()

        // The article click starts another activity instead of changing the tree; Robolectric
        // records that launch on the activity's shadow.
        val opened = shadowOf(compose.activity).nextStartedActivity
        assertEquals(BrowserActivity::class.java.name, opened.component!!.className)
        // The extra holds the article's page name as the screen passes it, not a full address.
        assertEquals("pierwszenstwo.html", opened.getStringExtra("url"))

        // backButton is the test tag on the screen's back control; this first press leaves the
        // chapter for the root.
        compose.onNodeWithTag("backButton").performClick()
        compose.onNodeWithText("Prędkość").assertIsDisplayed()
        compose.onNodeWithTag("backButton").performClick()
        assertTrue(compose.activity.isFinishing)
    }
}
