/*
 * Checks TestResultFactory for each TestMode: whether the given answers pass, and what result
 * object and result screen content come out. `refs` builds right and wrong QuestionRef entries
 * that all point to one question, by default the first one loaded, so points depend only on that
 * question's score. `data` wraps them in SimpleTestData with a time value of 125, which the result
 * screen shows as 2:05. StatsRepository is shared, so the marathon record saved in one step is the
 * one the factory reads.
 */
package app.core

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.exam.data.questions.questions.PlQuestion
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Pass rules and results of each mode, and what the result screen shows of them. */
@RunWith(RobolectricTestRunner::class)
class TestResultFactoryTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val questions = StandardQuestionRepository(DatabaseHelper(app)).apply { loadQuestions(false) { throw it } }
    private val stats = StatsRepository(app, questions)

    private fun factory(mode: TestMode) = TestResultFactory(mode, questions, stats, QuestionSelector(app, questions))

    private fun refs(right: Int, wrong: Int, id: Int = questions.getAllQuestions().first().id) =
        List(right) { QuestionRef(id, emptyList(), true) } + List(wrong) { QuestionRef(id, emptyList(), false) }

    private fun data(right: Int, wrong: Int) = SimpleTestData(refs(right, wrong), 125, 0)

    @Test
    fun polishExamPassesAt68Points() {
        // A question worth 3 points, so each right answer here counts 3.
        val threePoints = questions.getAllQuestions().first { (it as PlQuestion).score == 3 }.id
        val exam = factory(TestMode.ExamMode)
        // At 3 points each, 23 right give 69 and pass, while 22 right give 66 and fail.
        assertTrue(exam.isPassed(SimpleTestData(refs(23, 9, threePoints), 0, 0)))
        assertFalse(exam.isPassed(SimpleTestData(refs(22, 10, threePoints), 0, 0)))
        // An exam as the launcher draws it: 32 questions of 74 points, all answered right.
        val drawn = QuestionIdProvider.getExamIds(questions)
        // getExamIds must draw 32 questions whose scores add up to 74.
        assertEquals(32 to 74, drawn.size to drawn.sumOf { (questions.getQuestion(it) as PlQuestion).score })
        assertTrue(exam.isPassed(SimpleTestData(drawn.map { QuestionRef(it, emptyList(), true) }, 0, 0)))
        // questionsCount counts every ref, right or wrong: 22 + 10 = 32.
        val result = exam.createResult(SimpleTestData(refs(22, 10, threePoints), 900, 0)) as TestModeResult.ExamModeResult
        assertEquals(32, result.questionsCount)
        assertEquals(22, result.correctCount)
        assertEquals(10, result.incorrectCount)
        assertFalse(result.hasExplanation)
    }

    @Test
    fun practiceModesAllowTwoMistakesFromFiveQuestions() {
        // CommonMode passes 18 right of 20 but fails 17 of 20, so two mistakes pass and three
        // fail.
        assertTrue(factory(TestMode.CommonMode).isPassed(data(18, 2)))
        assertFalse(factory(TestMode.CommonMode).isPassed(data(17, 3)))
        assertTrue(factory(TestMode.ThemeMode).isPassed(data(3, 2)))
        assertFalse(factory(TestMode.FavoritesMode).isPassed(data(3, 1)))
        assertTrue(factory(TestMode.MyErrorsMode).isPassed(data(4, 0)))
    }

    @Test
    fun modesWithTheirOwnRules() {
        // OnboardingMode passes four right with one wrong but fails three right with none, so
        // three right answers are too few there.
        assertTrue(factory(TestMode.OnboardingMode).isPassed(data(4, 1)))
        assertFalse(factory(TestMode.OnboardingMode).isPassed(data(3, 0)))
        // NonStopMode passes even with nine wrong and none right.
        assertTrue(factory(TestMode.NonStopMode).isPassed(data(0, 9)))
        val custom = InternalExamSavedTestData(refs(8, 2), 0, 0, 10, 2, false, false, null)
        // The internal exam passes 8 right with 2 wrong and fails 7 right with 3 wrong; only the
        // refs change between the two checks.
        assertTrue(factory(TestMode.InternalExamMode).isPassed(custom))
        assertFalse(factory(TestMode.InternalExamMode).isPassed(custom.copy(questions = refs(7, 3))))
        val quiz = QuizSavedTestData(refs(8, 2), 0, 0, 9, true)
        // The quiz with 8 right of 10 fails while hasQuestionLimit is true and passes once it is
        // false; only that flag changes.
        assertFalse(factory(TestMode.QuizMode).isPassed(quiz))
        assertTrue(factory(TestMode.QuizMode).isPassed(quiz.copy(hasQuestionLimit = false)))
    }

    @Test
    fun marathonPassesByBeatingTheRecord() {
        stats.saveMarathonRecord(5)
        // The record is saved and the cached record refreshed before the factory reads it.
        stats.refreshCachedRecord()
        // Five right only equals the record of 5 and does not pass, and the result for six right
        // still reports the old record of 5.
        assertFalse(factory(TestMode.MarathonMode).isPassed(data(5, 1)))
        val result = factory(TestMode.MarathonMode).createResult(data(6, 1)) as TestModeResult.MarathonModeResult
        assertTrue(result.hasExplanation)
        assertEquals(5, result.record)
    }

    @Test
    fun hazardResultsAreScoredFromTheClips() {
        // Each clip result holds one tap scored with the given value and one tap scored 0, with
        // the given value as the clip's total.
        val clip = { score: Int -> LocalHazardTestResult(1, listOf(UserTap(0.5f, score), UserTap(0.7f, 0)), score) }
        val practice = factory(TestMode.HazardPerceptionClipMode).createHazardResult(PracticeSavedHazardTestData(listOf(clip(4)), false))
            as TestModeResult.HazardPerceptionClipModeResult
        assertTrue(practice.hasExplanation)
        assertEquals(1, practice.redirectCount)
        val exam = factory(TestMode.HazardPerceptionExamMode).createHazardResult(ExamSavedHazardTestData(List(9) { clip(5) }, false))
            as TestModeResult.HazardPerceptionExamModeResult
        assertTrue(exam.hasExplanation)
        // Nine clips at 5 points each give 45 points out of a maximum of 45.
        assertEquals(45, exam.points)
        assertEquals(45, exam.maxPoints)
        // With eight clips instead of nine, the exam result has no explanation.
        assertFalse((factory(TestMode.HazardPerceptionExamMode).createHazardResult(ExamSavedHazardTestData(List(8) { clip(5) }, false))).hasExplanation)
        // A practice clip scored 1 shows the failed picture, with either of the two failed
        // messages.
        val missed = TestModeStatus(factory(TestMode.HazardPerceptionClipMode).createHazardResult(PracticeSavedHazardTestData(listOf(clip(1)), false))).content
        assertEquals(DrawableRes.failedAlternative, missed.titleRes)
        assertTrue(missed.subtitle.id in listOf(StringRes.failedMessage, StringRes.failedMessageAlternative))
    }

    @Test
    fun resultScreenShowsScoreTimeAndThePicture() {
        val common = factory(TestMode.CommonMode).createResult(data(18, 2))
        val rows = TestModeRows(common).rows.rows
        // 18 right of 20 shows as 18/20, and the time value 125 as 2:05.
        assertEquals("18/20", rows[0].value)
        assertEquals("2:05", rows[1].value)
        assertTrue(TestModeStatus(common).content.titleRes in listOf(DrawableRes.passed, DrawableRes.passedAlternative))
        // 1 right of 32 fails the exam, which shows the exam-failed picture and message.
        val exam = factory(TestMode.ExamMode).createResult(data(1, 31))
        assertEquals(DrawableRes.examFailed, TestModeStatus(exam).content.titleRes)
        assertEquals(StringRes.examFailedMessage, TestModeStatus(exam).content.subtitle.id)
        // NonStopMode passes even with no right answers, so its picture is the alternative passed
        // one.
        assertEquals(DrawableRes.passedAlternative, TestModeStatus(factory(TestMode.NonStopMode).createResult(data(0, 3))).content.titleRes)
    }
}
