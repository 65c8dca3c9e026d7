/*
 * Checks the test screen's rules against the shipped question set loaded once per test instance:
 * the per-question timer in the exam mode, the whole-test countdown of a configured internal exam,
 * the problem-report sheet's pages and sending, closing that sheet over TestActivity, the animated
 * visibility helper, and when the hint shows. Timers are stopped right after starting so the
 * asserted seconds cannot tick away. Tests that write shared state put it back or idle the main
 * looper before they end.
 */
package app.core

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.exam.data.questions.questions.PlQuestion
import org.fenromex.pdd.ui.screens.test.TestActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The question timer of each mode, the hint, and reporting a problem with a question. */
@RunWith(RobolectricTestRunner::class)
class TestScreenRulesTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * The error callback rethrows, so a failed load fails the test at construction instead of
     * leaving an empty repository.
     */
    private val questions = StandardQuestionRepository(DatabaseHelper(app)).apply { loadQuestions(false) { throw it } }

    @Test
    fun polishExamGivesEachQuestionItsOwnTime() {
        // startTimer picks the mode's rules; stopTicking right after freezes remainingSecondsFlow,
        // so the following reads see the exact starting values.
        val timer = QuestionTimer {}
        timer.startTimer(TestMode.ExamMode)
        timer.stopTicking()
        val all = questions.getAllQuestions().map { it as PlQuestion }
        // In ExamMode each question restarts the count: 35 seconds for a question that is not
        // advanced, 50 for an advanced one.
        timer.startForQuestion(all.first { !it.advancedQuestion })
        assertEquals(35, timer.remainingSecondsFlow.value)
        timer.startForQuestion(all.first { it.advancedQuestion })
        assertEquals(50, timer.remainingSecondsFlow.value)
        timer.stopTicking()
    }

    @Test
    fun customExamCountsDownTheWholeTest() {
        val mode = TestMode.InternalExamMode
        // A defined 600-second duration for the whole test; the mode's timerConfig outlives this
        // test, so the last line sets it back to a config of null.
        mode.topBarSettings.timerConfig = { TimerConfig(ReminderPolicy.Fixed, TimerDuration.Defined(600), 300, 60, false) }
        val timer = QuestionTimer {}
        timer.startTimer(mode)
        timer.stopTicking()
        assertEquals(600, timer.remainingSecondsFlow.value)
        // Starting a question does not reset a whole-test countdown, so the value stays at 600.
        timer.startForQuestion(questions.getAllQuestions().first())
        assertEquals(600, timer.remainingSecondsFlow.value)
        timer.stopTicking()
        mode.topBarSettings.timerConfig = { null }
    }

    @Test
    fun aReportedProblemIsSentAndTheSheetCloses() {
        // Called first so that the later calls, which are expected to return 1, count only the
        // reports made in this test.
        FirebaseCrashlytics.getInstance().sendUnsentReports()
        val store = ViewModelStore()
        // Kept in a ViewModelStore so that store.clear() at the end clears the model as a screen
        // would.
        val model = ReportViewModel(app).also { store.put("report", it) }
        model.setQuestion(questions.getAllQuestions().first())
        var closed = 0
        val observer = Observer<Unit> { closed++ }
        model.liveData.observeForever(observer)
        // Each answer pairs a label with its click action; the first main answer leads to the
        // media-problem page instead of sending.
        model.formState.main.answers[0].second()
        assertEquals(ReportStatus.MediaProblem, model.formState.status.value)
        // Choosing a media answer sends the report at once and moves the sheet to its sending
        // page.
        model.formState.media.answers[1].second()
        assertEquals(ReportStatus.Sending, model.formState.status.value)
        assertEquals(1, FirebaseCrashlytics.getInstance().sendUnsentReports())
        // Closing the sending page emits once on liveData, which the observer counts.
        model.formState.sending.onCloseClick()
        assertEquals(1, closed)

        // The third main answer leads to the free-text page; the typed text is then submitted as a
        // second report.
        model.formState.main.answers[2].second()
        model.onUserInputChange("Zły numer znaku")
        model.formState.other.onSubmitClick()
        assertEquals(1, FirebaseCrashlytics.getInstance().sendUnsentReports())
        // observeForever is not tied to a lifecycle, so the observer has to be removed by hand.
        model.liveData.removeObserver(observer)
        store.clear()
        // The sheet's page is Compose state: let the main thread hand the writes on before the next test.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theClosedProblemSheetLeavesTheTestScreen() {
        // The repository is filled before the activity starts so that TestActivity finds a mode
        // and a two-question ticket to show.
        val tests = TestRepository(TestModeStorage(app))
        tests.mode = TestMode.FilterMode
        tests.data = TicketTestState(listOf(1, 2).map { QuestionRef(it, emptyList(), false) }, 0, 0, 1)
        val screen = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        QuestionProblemFragment.showQuestionProblem(screen, questions.getQuestion(1))
        // Fragment transactions commit on the main looper, so it is idled after showing and again
        // after closing.
        shadowOf(Looper.getMainLooper()).idle()
        FragmentNavigation.close(screen.supportFragmentManager.fragments.single { it is QuestionProblemFragment })
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.supportFragmentManager.fragments.none { it is QuestionProblemFragment })
    }

    @Test
    fun aButtonShownAgainWhileFadingOutStaysShown() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val button = View(activity).also { activity.setContentView(it) }
        shadowOf(Looper.getMainLooper()).idle()
        // Hiding and at once showing again: the fade-out must not end by hiding a view that was
        // asked to be shown.
        button.setVisibilityAnimated(false)
        button.setVisibilityAnimated(true)
        // One second lets any running animation finish before visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(button.isVisible)
    }

    @Test
    fun theHintShowsOnceRevealedOrAnsweredInModesWithHints() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val question = questions.getAllQuestions().first()
        // Inflates a fresh hint layout, binds a presenter with the given mode, state and answered
        // flag, and idles so its LiveData observers run.
        fun hint(mode: TestMode, state: QuestionState, answered: Boolean) = HintLayoutBinding.inflate(activity.layoutInflater).also {
            QuestionHintPresenter(activity, activity, mode, question, state, MutableLiveData(answered)).bindHint(it.root, it.hintText)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val state = QuestionState()
        // With no hints yet and not answered, the hint stays hidden in FilterMode.
        val practice = hint(TestMode.FilterMode, state, false)
        assertFalse(practice.root.isVisible)
        // Setting hasHints shows it, with the question's comment as its text, checked by its first
        // 20 characters.
        state.hasHints.value = true
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(practice.root.isVisible)
        assertTrue(practice.hintText.text.startsWith(question.comment!!.take(20)))
        // An answered question shows the hint in FilterMode even without hasHints.
        assertTrue(hint(TestMode.FilterMode, QuestionState(), true).root.isVisible)
        // ExamMode hides the hint even though this state has hints and the question is answered.
        assertFalse(hint(TestMode.ExamMode, state, true).root.isVisible)
    }
}
