/*
 * Covers three screens: the fines-app offer, the DPS question test and the DPS result. The offer
 * is checked against its show and shown flags and for the link it opens. The question test is
 * checked for the count it toasts once every question is answered. The result screen is checked
 * for its text and for the query of the store link its button opens. Before any link is pressed,
 * installBrowser registers an activity for https view intents on the shadow package manager.
 */
package org.fenromex.pdd.ui.activities

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.fenromex.pdd.data.items.KoapQuestionItem
import org.fenromex.pdd.ui.StartedScreens
import org.junit.After
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ray.prawo_jazdy.R

/** The fines-app offer and the DPS test's result, with their links. */
@RunWith(RobolectricTestRunner::class)
class OfferScreensTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Built once per test instance. closeScreens closes the screens it started.
     */
    private val screens = StartedScreens(app)

    @After
    fun closeScreens() = screens.closeAll()

    /** A browser on the device, for the links. */
    private fun installBrowser() {
        val browser = ComponentName("com.example.browser", "com.example.browser.Browser")
        // The activity must exist before an intent filter can be added to it.
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        // The filter takes the DEFAULT category because an implicit intent passed to startActivity
        // carries that category. Without it, the https link would not resolve to this activity.
        shadowOf(app.packageManager).addIntentFilterForActivity(
            browser, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") }
        )
    }

    @Test
    fun theFinesOfferIsOnlyForTheRussianEditionAndShownOnce() {
        // This build is the Polish edition: no offer, whatever else holds.
        assertFalse(InstallFinesOfferActivity.shouldShowOffer(app))
        // Before the screen has been shown, it is not marked as shown.
        assertFalse(InstallFinesOfferActivity.isOfferShown(app))

        installBrowser()
        // The screen is started directly, even though shouldShowOffer said no.
        val offer = screens.start(InstallFinesOfferActivity::class.java)
        // Showing the screen is what marks the offer as shown.
        assertTrue(InstallFinesOfferActivity.isOfferShown(app))

        offer.findViewById<View>(R.id.btn).performClick()
        val link = shadowOf(offer).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        // Pressing the button opens the link and finishes the offer.
        assertTrue(offer.isFinishing)
    }

    @Test
    fun theDpsTestCountsTheRightAnswers() {
        // Both questions have two answers, with the right one at index 0.
        val questions = arrayListOf(KoapQuestionItem("1?", listOf("a", "b"), 0), KoapQuestionItem("2?", listOf("a", "b"), 0))
        val test = screens.start(ActivityDpsTest::class.java, Intent(app, ActivityDpsTest::class.java).putExtra("dps_test_questions", questions))
        val answers = test.findViewById<LinearLayout>(R.id.answers)
        // Index 0 on question 1 is right. The test then expects the container to hold question 2's
        // answers, where index 1 is wrong.
        answers.getChildAt(0).performClick()
        answers.getChildAt(1).performClick()
        // After the last answer, the toast reports 1 right answer of 2.
        assertEquals("Poprawne odpowiedzi: 1 z 2", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theDpsResultShowsTheRightAnswersAndLinksTheFinesApp() {
        installBrowser()
        // The result receives 7 right answers of 10 questions.
        val intent = Intent(app, ActivityDpsResult::class.java).putExtra("sis_count_right_answer", 7).putExtra("count_questions", 10)
        val result = screens.start(ActivityDpsResult::class.java, intent)

        assertEquals(app.getString(R.string.DPSTesterResultTv, 7, 10), result.findViewById<TextView>(R.id.answersDpsText).text.toString())
        val button = result.findViewById<Button>(R.id.btnDownload)
        assertEquals(app.getString(R.string.DPSTesterResultFinesDownload), button.text.toString())
        button.performClick()
        // The store link is read from the data of the intent started by the download button.
        val store = shadowOf(result).nextStartedActivity.data!!
        assertEquals("org.fenromex", store.getQueryParameter("id"))
        // The referrer parameter carries the term dps_link, which tells this link apart.
        assertTrue(store.getQueryParameter("referrer")!!.contains("utm_term=dps_link"))
    }
}
