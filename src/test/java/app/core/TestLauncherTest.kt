package app.core

import android.app.Activity
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The current screens start their tests through TestLauncher: mode and questions are kept, then the test screen opens. */
@RunWith(RobolectricTestRunner::class)
class TestLauncherTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val questions = StandardQuestionRepository(DatabaseHelper(app)).apply { loadQuestions(false) { throw it } }
    private val stats = StatsRepository(app, questions)
    private val tests = TestRepository(TestModeStorage(app))
    private val launcher = TestLauncher(questions, QuestionSelector(app, questions), TestResultRepository(app, questions), stats, tests)

    @Test
    fun aTicketAndTheMistakesOpenTheTestScreenWithTheirQuestions() {
        val act = Robolectric.buildActivity(Activity::class.java).setup().get()
        val tickets = TicketsRepositoryImpl(questions, TicketsDataStorage(testDataStore(folder.newFolder())))

        launcher.startTicket(act, tickets, 1)
        // A ticket is practised whole (FilterMode), so its test ends and counts like any other.
        assertEquals(TestMode.FilterMode, tests.mode)
        assertEquals(tickets.tickets[0].questions, (tests.data as TicketTestState).questions.map { it.questionId })
        assertEquals("org.fenromex.pdd.ui.screens.test.TestActivity", shadowOf(act).nextStartedActivity.component!!.className)

        // No mistakes yet: nothing starts.
        assertFalse(launcher.startMistakes(act))
        assertNull(shadowOf(act).nextStartedActivity)
        stats.recordAnswer(questions.getAllQuestions().first { it.id == 3 }, false)
        assertTrue(launcher.startMistakes(act))
        assertEquals(TestMode.MyErrorsMode, tests.mode)
        assertEquals(listOf(3), (tests.data as SimpleTestData).questions.map { it.questionId })
        // The last ticket holds fewer questions than a page.
        launcher.startTicket(act, tickets, tickets.tickets.last().page)
        assertEquals(TestMode.FilterMode, tests.mode)
    }
}
