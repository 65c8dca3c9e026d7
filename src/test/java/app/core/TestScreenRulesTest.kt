package app.core

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.exam.data.questions.questions.PlQuestion
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The question timer of each mode, and reporting a problem with a question. */
@RunWith(RobolectricTestRunner::class)
class TestScreenRulesTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val questions = StandardQuestionRepository(DatabaseHelper(app)).apply { loadQuestions(false) { throw it } }

    @Test
    fun polishExamGivesEachQuestionItsOwnTime() {
        val timer = QuestionTimer {}
        timer.startTimer(TestMode.ExamMode)
        val all = questions.getAllQuestions().map { it as PlQuestion }
        timer.startForQuestion(all.first { !it.advancedQuestion })
        assertEquals(35, timer.remainingSecondsFlow.value)
        timer.startForQuestion(all.first { it.advancedQuestion })
        assertEquals(50, timer.remainingSecondsFlow.value)
        timer.stopTicking()
    }

    @Test
    fun wholeTestCountdownEndsOnce() {
        val mode = TestMode.InternalExamMode
        mode.topBarSettings.timerConfig = { TimerConfig(ReminderPolicy.Fixed, TimerDuration.Defined(1), 300, 60, false) }
        val ended = CountDownLatch(1)
        val timer = QuestionTimer { ended.countDown() }
        timer.startTimer(mode)
        assertEquals(1, timer.remainingSecondsFlow.value)
        timer.startForQuestion(questions.getAllQuestions().first())
        assertEquals(1, timer.remainingSecondsFlow.value)
        assertTrue(ended.await(3, TimeUnit.SECONDS))
        assertEquals(0, timer.remainingSecondsFlow.value)
        timer.stopTicking()
        mode.topBarSettings.timerConfig = { null }
    }

    @Test
    fun aReportedProblemIsSentAndTheSheetCloses() {
        FirebaseCrashlytics.getInstance().sendUnsentReports()
        val model = ReportViewModel(app)
        model.setQuestion(questions.getAllQuestions().first())
        var closed = 0
        model.liveData.observeForever { closed++ }
        model.formState.main.answers[0].second()
        assertEquals(ReportStatus.MediaProblem, model.formState.status.value)
        model.formState.media.answers[1].second()
        assertEquals(ReportStatus.Sending, model.formState.status.value)
        assertEquals(1, FirebaseCrashlytics.getInstance().sendUnsentReports())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(1, closed)

        model.formState.main.answers[2].second()
        model.onUserInputChange("Zły numer znaku")
        model.formState.other.onSubmitClick()
        assertEquals(1, FirebaseCrashlytics.getInstance().sendUnsentReports())
    }
}
