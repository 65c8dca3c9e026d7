/*
 * Loads the Polish questions from the shipped database through StandardQuestionRepository. It
 * checks their media kinds, answers and scores, and how answers are checked. It also checks that
 * TestRepository keeps its mode and data in TestModeStorage. `provider` rethrows any load error,
 * so a broken database fails at load time instead of leaving an empty list. A restart is modelled
 * by building a new TestRepository over new storage on the same application.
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

/** The Polish questions come from the shipped database with every kind of page the test shows. */
@RunWith(RobolectricTestRunner::class)
class QuestionDataTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    private fun provider() = StandardQuestionRepository(DatabaseHelper(app)).apply {
        loadQuestions(false) { throw it }
    }

    @Test
    fun questionsOfEachKindAreLoaded() {
        val questions = provider()
        assertTrue(questions.getAllQuestions().isNotEmpty())
        // The cast fails the test if any loaded question is not a PlQuestion.
        val all = questions.getAllQuestions().map { it as PlQuestion }
        assertTrue(all.any { it.mediaInfo.mediaType == MediaType.None })
        val image = all.first { it.mediaInfo.mediaType == MediaType.Image }
        assertTrue(image.mediaInfo.mediaPath!!.startsWith("images/"))
        // The image path without its images/ prefix must name a file listed in the app's images
        // asset folder.
        assertTrue(app.assets.list("images")!!.contains(image.mediaInfo.mediaPath!!.removePrefix("images/")))
        assertTrue(all.any { it.mediaInfo.mediaType == MediaType.Video && it.mediaInfo.mediaPath!!.endsWith(".mp4") })
        assertTrue(all.all { it.rightAnswers.size == 1 })
        assertTrue(all.any { q -> q.answers.all { it.mediaPath != null } })
        assertTrue(all.any { it.advancedQuestion } && all.all { it.score in 1..3 })
        assertEquals(all.first().id, questions.getQuestion(all.first().id).id)
        // -1 is used as an id that no question has.
        assertFalse(questions.hasQuestion(-1))
    }

    @Test
    fun answersAreCheckedAgainstTheRightAnswer() {
        // Question 4 needs at least one answer outside rightAnswers, or first throws
        // NoSuchElementException.
        val question = provider().getQuestion(4)
        val wrong = question.answers.first { it !in question.rightAnswers }
        assertTrue(question.isSameAsRightAnswers(question.rightAnswers))
        // The check is exact: the right answers plus one wrong answer fail, as do the wrong answer
        // alone and an empty list.
        assertFalse(question.isSameAsRightAnswers(question.rightAnswers + wrong))
        assertFalse(question.isSameAsRightAnswers(listOf(wrong)))
        assertFalse(question.isSameAsRightAnswers(emptyList()))
    }

    @Test
    fun testModeAndDataAreKeptAcrossRestarts() {
        val repository = TestRepository(TestModeStorage(app))
        val data = TicketTestState(listOf(QuestionRef(2, listOf(UserAnswer(1)), false)), 40, 1, 3)
        repository.mode = TestMode.AnswersReview(TestMode.ExamMode)
        repository.data = data
        val restarted = TestRepository(TestModeStorage(app))
        assertEquals(TestMode.AnswersReview(TestMode.ExamMode), restarted.mode)
        assertEquals(data, restarted.data)
        repository.mode = TestMode.MarathonMode
        // The === check shows that the restored mode is the very same MarathonMode object.
        assertTrue(TestRepository(TestModeStorage(app)).mode === TestMode.MarathonMode)
    }
}
