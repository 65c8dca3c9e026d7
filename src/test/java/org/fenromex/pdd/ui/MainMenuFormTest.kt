package org.fenromex.pdd.ui

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import app.core.DatabaseHelper
import app.core.SimpleTestData
import app.core.StandardQuestionRepository
import app.core.StatsRepository
import app.core.TestMode
import app.core.TestRepository
import com.exam.data.leaderboard.stub.LeaderboardServer
import common.Analytics
import common.ExamMode
import common.QuestionRepository
import common.RateReminder
import org.fenromex.ExamApp
import org.fenromex.pdd.DaggerAppComponent
import org.fenromex.pdd.ui.screens.test.TestActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ray.prawo_jazdy.R

/** The older main menu: its exam modes, the way into the test screen, its startup dialogs and pushes. */
@RunWith(RobolectricTestRunner::class)
class MainMenuFormTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var server: LeaderboardServer

    @Before
    fun startLeaderboard() {
        server = LeaderboardServer(mapOf(app.packageName to (1..8).map { LeaderboardServer.Icon(it, "icons/$it.png", "icon $it") })).start()
    }

    private val screens = StartedScreens(app)

    @After
    fun stopLeaderboard() {
        screens.closeAll()
        server.close()
    }

    private fun startMenu() = screens.start(MainMenuForm::class.java)

    @Test
    fun theMenuShowsTheExamModesAndAModeOpensTheTestScreen() {
        val menu = startMenu()
        val texts = shownTexts(menu.window.decorView)
        listOf("Egzamin próbny", "Maraton", "Non-stop", "Powtórka ekspresowa", "Nauka", "Ranking", "Profil").forEach {
            assertTrue("$it in $texts", it in texts)
        }
        // Hard questions and the DPS test are the lite edition's, UK videos the UK one's.
        listOf("Trudne pytania", "Test DPS", "Filmy ćwiczeniowe").forEach { assertFalse(it in texts) }
        assertTrue(texts.any { it.startsWith("Wszystkich pytań: ${QuestionRepository.getAll().size}") })

        menu.findViewById<View>(R.id.layoutMarathon).performClick()
        val marathon = shadowOf(menu).nextStartedActivity
        assertEquals(RunExamForm::class.java.name, marathon.component!!.className)
        assertEquals(ExamMode.Marathon.name, marathon.getStringExtra(Analytics.modeKey()))
        val ids = QuestionRepository.getAll().map { it.ID }.toSet()
        assertEquals(ids, marathon.getIntArrayExtra("Questions")!!.toSet())

        // The older exam screen hands the questions to the current test screen, through the
        // component's single TestRepository (made already, as by an earlier test).
        val tests = ((app as ExamApp).generatedComponent() as DaggerAppComponent.AppComponentImpl).testRepositoryProvider.get() as TestRepository
        val runner = screens.start(RunExamForm::class.java, marathon)
        assertEquals(TestMode.MarathonMode, tests.mode)
        assertEquals(ids, (tests.data as SimpleTestData).questions.map { it.questionId }.toSet())
        assertEquals(TestActivity::class.java.name, shadowOf(runner).nextStartedActivity.component!!.className)
        assertTrue(runner.isFinishing)
    }

    @Test
    fun aSimulationIsMarkedAndTheMistakesModeNeedsMistakes() {
        val menu = startMenu()
        menu.findViewById<View>(R.id.layoutExam).performClick()
        val exam = shadowOf(menu).nextStartedActivity
        assertTrue(exam.getBooleanExtra("IsExamSimulation", false))
        assertEquals(TestMode.ExamMode, RunExamForm.testOf(exam).first)

        MainMenuForm.startMistakes(menu, false)
        assertNull(shadowOf(menu).nextStartedActivity)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Brak błędów"))

        // A question answered wrong in the test screen is a mistake to repeat.
        val questions = StandardQuestionRepository(DatabaseHelper(app)).apply { loadQuestions(false) { throw it } }
        StatsRepository(app, questions).recordAnswer(questions.getAllQuestions().first { it.id == 3 }, false)
        MainMenuForm.startMistakes(menu, false)
        val mistakes = shadowOf(menu).nextStartedActivity
        assertEquals(listOf(3), mistakes.getIntArrayExtra("Questions")!!.toList())
        assertEquals(TestMode.MyErrorsMode, RunExamForm.testOf(mistakes).first)
    }

    private fun overlay(menu: MainMenuForm): View? {
        val content = menu.findViewById<ViewGroup>(android.R.id.content)
        return (0 until content.childCount).map { content.getChildAt(it) }.firstOrNull { it.id != R.id.rootLayout && it !is ViewGroup }
    }

    @Test
    fun startupDialogsComeOneAtATimeOnceEachAndThePushesArePlanned() {
        // Robolectric's app was installed at time 0, so the rate reminder (30 days) is due.
        assertTrue(RateReminder.isScheduled(app))
        val menu = startMenu()
        // The leaderboard intro first; the hint and the rate dialog wait for it.
        val intro = menu.supportFragmentManager.findFragmentByTag("leaderboards_intro") as DialogFragment
        assertNull(overlay(menu))
        assertNull(menu.supportFragmentManager.findFragmentByTag("rateAppDialogFragment"))
        intro.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(overlay(menu))
        assertNull(menu.supportFragmentManager.findFragmentByTag("rateAppDialogFragment"))
        // The back key closes the hint, not the menu; then the rate dialog comes.
        @Suppress("DEPRECATION") menu.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(overlay(menu))
        assertFalse(menu.isFinishing)
        assertNotNull(menu.supportFragmentManager.findFragmentByTag("rateAppDialogFragment"))
        assertTrue(RateReminder.isShown(app))

        // First start: the greeting and the study reminder are planned, the questionnaire is not due yet.
        val work = WorkManager.getInstance(app)
        assertEquals(1, work.getWorkInfosForUniqueWork("GREETING").get().size)
        assertEquals(1, work.getWorkInfosForUniqueWork("REMINDER").get().size)
        assertTrue(work.getWorkInfosForUniqueWork("QUESTIONNAIRE").get().isEmpty())

        // Each is shown once: the next start shows none of them. The app now opened on a second
        // day, the questionnaire push is planned, once.
        common.prefs(app).edit().putInt("pref_app_open_count", 2).commit()
        val again = startMenu()
        assertEquals(1, work.getWorkInfosForUniqueWork("QUESTIONNAIRE").get().size)
        assertFalse(common.QuestionnaireStore.shouldShow(app))
        assertNull(again.supportFragmentManager.findFragmentByTag("leaderboards_intro"))
        assertNull(overlay(again))
        assertNull(again.supportFragmentManager.findFragmentByTag("rateAppDialogFragment"))
    }
}
