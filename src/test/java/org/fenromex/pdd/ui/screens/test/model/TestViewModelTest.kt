/*
 * Builds TestViewModel with its real dependencies: the shipped question database, stores in
 * temporary folders and an Unconfined scope. It then plays answers through the model the way the
 * test screen does. start writes mode and data into TestRepository, builds the model, registers it
 * in a ViewModelStore and collects visibleQuestions as the pager would. Clearing the store later
 * ends the model. The main looper is advanced after each step so posted moves to the next question
 * run before the asserts. One test answers a ticket in filter mode; the other uses confirmed
 * answers in a marathon.
 */
package org.fenromex.pdd.ui.screens.test.model

import android.app.Application
import android.os.Looper
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import app.core.AdsManager
import app.core.AppInfo
import app.core.AppsFlyerAnalytics
import app.core.DatabaseHelper
import app.core.LeaderboardPrefs
import app.core.LeaderboardRepository2
import app.core.NotificationSettings
import app.core.NotificationSettingsDataStore
import app.core.PlanGraph
import app.core.ProvideJsonFactory
import app.core.ProvideLeaderboardApiFactory
import app.core.ProvideLeaderboardRepositoryFactory
import app.core.QuestionRef
import app.core.QuestionSelector
import app.core.SimpleTestData
import app.core.StandardQuestionRepository
import app.core.TestBilling
import app.core.TestMode
import app.core.TestModeStorage
import app.core.TestRepository
import app.core.TestData
import app.core.ThemesDataStorage
import app.core.ThemesRepository
import app.core.TicketTestState
import app.core.TicketsDataStorage
import app.core.TicketsRepositoryImpl
import app.core.eventually
import app.core.testDataStore
import com.exam.data.remote_config.RemoteConfig
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** How the test screen's view model takes, checks and counts answers, moves on and stores the result. */
@RunWith(RobolectricTestRunner::class)
class TestViewModelTest {
    @get:Rule
    val folder = TemporaryFolder()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val questions = StandardQuestionRepository(DatabaseHelper(app)).apply { loadQuestions(false) { throw it } }
    /**
     * Unconfined starts coroutines in the calling thread and runs them until their first
     * suspension, so work launched from the test begins at once.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Unconfined)
    private val settings = NotificationSettings(app, NotificationSettingsDataStore.getDataStore(app), scope)
    /**
     * The model reads mode and data from this repository, and the saved result is found back in
     * data, which the first test compares.
     */
    private val tests = TestRepository(TestModeStorage(app))
    /**
     * Lazy because TemporaryFolder.newFolder fails until the rule has run, and property
     * initialisers run before JUnit applies rules.
     */
    private val plan by lazy { PlanGraph(folder.newFolder()) }
    /**
     * Also lazy, and built on the same plan, so the test reads the same stats the model writes.
     */
    private val stats by lazy { plan.stats() }
    private val tickets by lazy { TicketsRepositoryImpl(questions, TicketsDataStorage(testDataStore(folder.newFolder()))) }
    /**
     * Holding the model in a store lets store.clear() end it as leaving the screen would, so its
     * final writes happen.
     */
    private val store = ViewModelStore()

    /**
     * Sets the mode and data first, then builds a model with new leaderboard, ads and themes
     * objects over the shared scope and folders.
     */
    private fun start(mode: TestMode, data: TestData): TestViewModel {
        tests.mode = mode
        tests.data = data
        val json = ProvideJsonFactory.provideJson()
        val leaderboard = ProvideLeaderboardRepositoryFactory.provideLeaderboardRepository(AppInfo(app), ProvideLeaderboardApiFactory.provideLeaderboardApi(json), json)
        return TestViewModel(
            app, QuestionSelector(app, questions), questions,
            AdsManager(app, RemoteConfig(app, scope), AppInfo(app), scope, AppsFlyerAnalytics(app)), stats, tests,
            LeaderboardRepository2(LeaderboardPrefs(app), leaderboard), tickets, ThemesRepository(ThemesDataStorage(testDataStore(folder.newFolder()))),
            plan.repository(stats), settings, TestBilling(),
        ).also {
            store.put("test", it)
            // The screen's pager collects the visible questions.
            it.visibleQuestions.launchIn(it.viewModelScope)
            // Runs what the model posted to the main looper, so visibleQuestions holds the
            // questions before the test reads them.
            idle()
        }
    }

    @After
    fun tearDown() = plan.close()

    /**
     * Turns ids into refs; only the id differs between the refs, and the other two arguments are
     * the same for each.
     */
    private fun refs(vararg ids: Int) = ids.map { QuestionRef(it, emptyList(), false) }
    /**
     * Advances the main looper's clock by 700 ms and runs every task due by then, delayed ones
     * included.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))

    @Test
    fun aTicketIsAnsweredCheckedCountedAndStored() {
        val page = tickets.tickets[0]
        // Questions 2, 3 and 4: the last one's right answer is a single tap, as the screen takes answers.
        val model = start(TestMode.FilterMode, TicketTestState(refs(*page.questions.subList(1, 4).toIntArray()), 0, 0, page.page))
        // Once start has idled, the three questions are visible in ticket order.
        val (first, second, third) = model.visibleQuestions.value
        // Picking exactly the right answers shows them at once; no confirm step is needed with the
        // setting at its default.
        model.toggleAnswers(first, first.rightAnswers)
        assertTrue(model.getQuestionState(first).showRightAnswers.value)
        // A shown question is locked; a right answer moves on to the next question.
        model.toggleAnswers(first, first.answers - first.rightAnswers.toSet())
        // The move on is posted, so the looper is advanced before the current question is checked.
        idle()
        assertEquals(second, model.currentQuestion.value)
        // A wrong answer keeps the question for its explanation (the setting's default).
        model.toggleAnswers(second, second.answers - second.rightAnswers.toSet())
        idle()
        assertEquals(second, model.currentQuestion.value)
        // The wrong answer left the model on the second question, so index 2, the third question,
        // is selected by hand.
        model.selectQuestion(2)
        model.toggleAnswers(third, third.rightAnswers.take(1))
        idle()
        // Answering the last question fills savedTestFlow with the result.
        val result = model.savedTestFlow.value!!
        // The wrong answer to the second question is the only false entry.
        assertEquals(listOf(true, false, true), result.questions.map { it.isCorrect })
        assertEquals(result, tests.data)
        // Only questions answered right go into the stats' success list, in the order they were
        // answered.
        assertEquals(listOf(first.id, third.id), stats.successIds)
        store.clear()
        // After the model is cleared, eventually polls the ticket's countFlow until it reads 2 and
        // returns that value.
        assertEquals(2, eventually({ page.countFlow.first() }) { it == 2 })
    }

    @Test
    fun confirmedAnswersAndTheMarathonsEnd() {
        // The setting is turned on before start so the model sees it from the beginning, and it is
        // turned back off at the end because the settings store is shared with later tests.
        runBlocking { settings.setConfirmAnswers(true) }
        // The first three questions of the whole set.
        val ids = questions.getAllQuestions().take(3).map { it.id }.toIntArray()
        val model = start(TestMode.MarathonMode, SimpleTestData(refs(*ids), 0, 0))
        val question = model.currentQuestion.value
        model.toggleAnswers(question, question.answers - question.rightAnswers.toSet())
        // With confirmation on, choosing answers does not yet reveal the right ones.
        assertFalse(model.getQuestionState(question).showRightAnswers.value)
        // onQuestionAnswered is the confirm step; even after it and an idle, nothing has been
        // saved.
        model.onQuestionAnswered(question)
        idle()
        assertNull(model.savedTestFlow.value)
        // In a marathon, Next after a wrong answer ends the run with the questions answered so far.
        model.onNextClicked()
        // Only the one answered question is saved; the two never reached are left out.
        assertEquals(listOf(question.id), model.savedTestFlow.value!!.questions.map { it.questionId })
        runBlocking { settings.setConfirmAnswers(false) }
        // Clears the model before the test ends, as leaving the screen would.
        store.clear()
    }
}
