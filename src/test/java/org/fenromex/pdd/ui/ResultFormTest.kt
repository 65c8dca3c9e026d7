/*
 * Drives the result screen and the answers review under Robolectric. Each test builds a result
 * intent from a mode, the given answers, the wrong question ids and a right count, and starts the
 * screen through StartedScreens. It then reads view texts, the intent of the next started screen,
 * and the stores the screen writes to. The review is started from the very intent the result
 * screen sent, so its extras reach it unchanged. Every screen a test starts is closed by
 * closeScreens after that test.
 */
package org.fenromex.pdd.ui

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import common.Analytics
import common.ExamMode
import common.ExamResultStore
import common.LeaderboardPoints
import common.PaperStore
import app.core.StandardQuestionRepository
import app.core.DatabaseHelper
import app.core.TestResultRepository
import org.robolectric.fakes.RoboMenuItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ray.prawo_jazdy.R

/**
 * The older result screen shows the result of the answers it is handed and opens the answers
 * review, which pages through the questions with the user's and the right answers.
 */
@RunWith(RobolectricTestRunner::class)
class ResultFormTest {
    /**
     * The application context builds the intents, resolves the expected strings and is handed to
     * every store the assertions read.
     */
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    /** Ticket 1 (questions 1-5, right answers 2, 1, 1, 1, 3) answered with 3 and 5 wrong. */
    private fun ticketResult() = Intent(app, ResultForm::class.java)
        .putExtra(Analytics.modeKey(), ExamMode.PaperPlain.name)
        .putExtra("Paper", 1)
        .putIntegerArrayListExtra("AllAnswers", arrayListOf(2, 1, 2, 1, 1))
        .putIntegerArrayListExtra("WrongQuestions", arrayListOf(3, 5))
        .putExtra("RightAnswers", 3)
        .putExtra("QuestionsCount", 5)
        .putExtra("TimeSpent", "1:05")

    /**
     * JUnit creates a new instance for each test method, so each test gets its own StartedScreens
     * and its own reset of the process-wide state.
     */
    private val screens = StartedScreens(app)

    /**
     * Runs after every test, so no activity or window of one test outlives it.
     */
    @After
    fun closeScreens() = screens.closeAll()

    /**
     * The returned activity has already gone through setup, and the main looper has been idled.
     */
    private fun <T : android.app.Activity> start(cls: Class<T>, intent: Intent): T = screens.start(cls, intent)

    private fun android.app.Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun resultOfTheGivenAnswersOpensTheAnswersReview() {
        val form = start(ResultForm::class.java, ticketResult())

        // The title carries the ticket number from the "Paper" extra.
        assertEquals(app.getString(R.string.form_results_exam_passed_number, 1), form.text(R.id.resultTitle))
        assertEquals(app.getString(R.string.form_results_answers, 3, 5), form.text(R.id.answersText))
        assertEquals("1:05", form.text(R.id.timeText))
        assertEquals(app.getString(R.string.form_results_next_ticket), form.text(R.id.nextTicketBtn))
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.btnShowMistakes).visibility)
        // Showing the result is enough to store 3 as the record of ticket 1.
        assertEquals(3, PaperStore.getRecord(app, 1))

        // This button starts the full review, not the mistakes-only one.
        form.findViewById<View>(R.id.showErrorsBtn).performClick()
        val review = shadowOf(form).nextStartedActivity
        assertEquals(AnswersForm::class.java.name, review.component!!.className)
        // The default is true, so the assertion also fails when the extra is missing.
        assertFalse(review.getBooleanExtra("extra_show_only_mistakes", true))

        val answers = start(AnswersForm::class.java, review)
        // The total is passed as the string "5", so the title reads position 1 of 5.
        assertEquals(app.getString(R.string.form_exam_title, 1, "5"), answers.text(R.id.tvTitle))
        // Question 1 was answered 2 and its right answer is 2.
        assertEquals(app.getString(R.string.answer_status_right), answers.text(R.id.answerStatus))

        // Index 2 is question 3, and jumping without smooth scroll makes the change immediate. The
        // following idle lets the new page's fragment reach the resumed state.
        answers.findViewById<ViewPager>(R.id.pager).setCurrentItem(2, false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.form_exam_title, 3, "5"), answers.text(R.id.tvTitle))
        // The test relies on only the shown page's fragment being resumed.
        val page = answers.supportFragmentManager.fragments.first { it.isResumed }.requireView()
        // Question 3 was answered 2, but its right answer is 1.
        assertEquals(app.getString(R.string.answer_status_wrong), page.findViewById<TextView>(R.id.answerStatus).text)
        val rows = page.findViewById<LinearLayout>(R.id.answersList)
        // Each row's background is mapped back to a colour resource. The first row (the right
        // answer, 1) must be answerRight and the second (the user's answer, 2) answerWrong.
        assertEquals(listOf(R.color.answerRight, R.color.answerWrong), List(rows.childCount) { i ->
            val color = (rows.getChildAt(i).background as ColorDrawable).color
            // first throws if a row has neither colour, which fails the test.
            listOf(R.color.answerRight, R.color.answerWrong).first { ContextCompat.getColor(app, it) == color }
        })
    }

    /**
     * Question ids cycle through 1 to 8: for ten answers they are 1..8, 1, 2. This intent has no
     * "Paper" and no "TimeSpent" extra.
     */
    private fun result(mode: ExamMode, answers: List<Int>, wrong: List<Int>, right: Int) = Intent(app, ResultForm::class.java)
        .putExtra(Analytics.modeKey(), mode.name)
        .putIntegerArrayListExtra("Questions", ArrayList((1..answers.size).map { (it - 1) % 8 + 1 }))
        .putIntegerArrayListExtra("AllAnswers", ArrayList(answers))
        .putIntegerArrayListExtra("WrongQuestions", ArrayList(wrong))
        .putExtra("RightAnswers", right)
        .putExtra("QuestionsCount", answers.size)

    @Test
    fun marathonIsJudgedAgainstItsRecord() {
        // The saved record is 5, and each call below is judged against it.
        ExamResultStore.saveMarathonRecord(app, 5)
        // Every call passes the same eight answers and no wrong ones. Only the right count
        // differs, so the title follows that count.
        fun marathon(right: Int) = start(ResultForm::class.java, result(ExamMode.Marathon, List(8) { 1 }, emptyList(), right))

        // A result of 5 equals the record of 5 and reads as stable.
        assertEquals(app.getString(R.string.form_results_exam_marathon_stable), marathon(5).text(R.id.resultTitle))
        assertEquals(app.getString(R.string.form_results_exam_marathon_fail), marathon(4).text(R.id.resultTitle))
        // 7 is above the record of 5, so it is a new record and replaces the saved one.
        val record = marathon(7)
        assertEquals(app.getString(R.string.form_results_exam_marathon_success), record.text(R.id.resultTitle))
        assertEquals(7, ExamResultStore.getMarathonScore(app))
        // A marathon with no wrong answers hides the errors button.
        assertEquals(View.GONE, record.findViewById<View>(R.id.showErrorsBtn).visibility)

        // A new record stays a record when the screen is recreated, though it now equals the saved one.
        val recreated = screens.startController(ResultForm::class.java, result(ExamMode.Marathon, List(8) { 1 }, emptyList(), 8))
        // recreate destroys the activity and builds a new instance from the same intent. get()
        // then returns that new instance.
        recreated.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.form_results_exam_marathon_success), recreated.get().text(R.id.resultTitle))
    }

    @Test
    fun thePolishExamPassesOnItsScoreAndKeepsTheBestResult() {
        val answers = listOf(2, 1, 1, 1, -1)
        // Every exam passes four right answers and question 5 wrong. Only the "exam_score" extra
        // changes between the runs.
        fun exam(score: Int) = start(ResultForm::class.java, result(ExamMode.Simulation, answers, listOf(5), 4).putExtra("exam_score", score))

        val passed = exam(68)
        assertEquals(app.getString(R.string.form_results_exam_passed), passed.text(R.id.resultTitle))
        // The answers text is built from the given score, not from the right count of 4.
        assertEquals(app.getString(R.string.form_results_answers_polland, 68, 74, 68), passed.text(R.id.answersText))
        // 68 passes and 67 fails, so the pass line lies at 68.
        assertEquals(app.getString(R.string.form_results_exam_failed), exam(67).text(R.id.resultTitle))
        // The unanswered question counts as neither right nor kept: 5 - 1 wrong - 1 unanswered.
        assertEquals(3, ExamResultStore.getSimulationRecord(app))
    }

    @Test
    fun aPassOnTenQuestionsEarnsLeaderboardPointsOnceAcrossRecreation() {
        // A controller is kept so that the same screen can be recreated later.
        val controller = screens.startController(ResultForm::class.java, result(ExamMode.ChooseQuestions, List(10) { 1 }, emptyList(), 10))
        val form = controller.get()
        assertEquals(app.getString(R.string.form_results_ticket_passed), form.text(R.id.resultTitle))
        // 10 right answers give 10 / 4 = 2 points, the pass on 10 questions 5 more; only those 5 are sent.
        assertEquals("+7 " + app.resources.getQuantityString(R.plurals.leaderboards_points_plurals, 7), form.text(R.id.leaderboardPoints))
        // The points LiveData holds the sent award as a string.
        assertEquals("5", LeaderboardPoints.pointsData().value)

        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // The value is unchanged after recreation, so the award is not sent a second time.
        assertEquals("5", LeaderboardPoints.pointsData().value)
    }

    @Test
    fun theMistakesReviewShowsOnlyTheWrongAnswersAndKeepsAFavourite() {
        // The ticket intent is retargeted to the review, with only the mistakes asked for.
        val controller = screens.startController(
            AnswersForm::class.java, ticketResult().setClass(app, AnswersForm::class.java).putExtra("extra_show_only_mistakes", true)
        )
        val review = controller.get()

        // The mistakes title starts at position 1.
        assertEquals(app.getString(R.string.form_results_mistakes, 1), review.text(R.id.tvTitle))
        // Two pages, one for each of the wrong questions 3 and 5.
        assertEquals(2, review.findViewById<ViewPager>(R.id.pager).adapter!!.count)
        // The first page shows the first wrong question, 3.
        assertEquals(QuestionTexts.of(app, 3), review.text(R.id.questionText))

        // Marks the question on the shown page, 3, as a favourite.
        review.onOptionsItemSelected(RoboMenuItem(R.id.favouriteAnswer))
        // The favourite is expected to be stored once the screen is paused.
        controller.pause()
        // A fresh repository over the database reads what the screen stored. The load's error
        // callback rethrows, so a failed load fails the test.
        val favourites = TestResultRepository(app, StandardQuestionRepository(DatabaseHelper(app)).apply { loadQuestions(false) { throw it } })
        assertTrue(favourites.isFavorite(3))
    }

    @Test
    fun nextOpensTheFollowingTicketOrThemePageAndWrapsAroundAfterTheLast() {
        // Starts a result screen, presses next and returns the intent it started.
        fun next(intent: Intent): Intent {
            val form = start(ResultForm::class.java, intent)
            form.findViewById<View>(R.id.nextTicketBtn).performClick()
            return shadowOf(form).nextStartedActivity
        }
        // Tickets of five: 1 holds questions 1-5, 2 questions 6-10, 110 (the last) questions 546-549.
        val second = next(ticketResult())
        assertEquals(RunExamForm::class.java.name, second.component!!.className)
        assertEquals(2, second.getIntExtra("Paper", 0))
        // Ticket 2 is questions 6 to 10.
        assertEquals((6..10).toList(), second.getIntArrayExtra("Questions")!!.toList())
        val last = start(ResultForm::class.java, ticketResult().putExtra("Paper", 110))
        // On the last ticket the next button offers the first ticket instead.
        assertEquals(app.getString(R.string.form_results_first_ticket), last.text(R.id.nextTicketBtn))
        // Next on ticket 110 wraps around to ticket 1.
        assertEquals(1, next(ticketResult().putExtra("Paper", 110)).getIntExtra("Paper", 0))

        // Theme pages of 20: theme 1 (questions 1, 2, 3, 7, 8, 9-549) is pages 1-28, theme 2 (4, 5, 6) page 29, the last.
        val page = result(ExamMode.PaperTheme, listOf(1, 1, 1), emptyList(), 3).putExtra("ThematicPaperId", 28)
        val secondPage = next(page)
        assertEquals(29, secondPage.getIntExtra("ThematicPaperId", 0))
        // Theme 2 holds only questions 4, 5 and 6, so its single page has three questions.
        assertEquals(listOf(4, 5, 6), secondPage.getIntArrayExtra("Questions")!!.toList())
        // From the last page, 29, next wraps to theme page 1: questions 1, 2, 3, 7 and 8, then 9
        // to 23, twenty in all.
        assertEquals(listOf(1, 2, 3, 7, 8) + (9..23), next(page.putExtra("ThematicPaperId", 29)).getIntArrayExtra("Questions")!!.toList())
    }
}

/** The question texts of the shipped database. */
private object QuestionTexts {
    /**
     * Reads the text from QuestionRepository by id. The !! fails the test if the question has no
     * text.
     */
    fun of(ctx: android.content.Context, id: Int): String = common.QuestionRepository.getQuestion(id).text!!
}
