/*
 * Loads the real question database and checks what answers leave behind in three stores. These are
 * QuestionSelector's confidence levels, StatsRepository's failed and learned ids, and
 * TestResultRepository's favourites. Persistence is checked by building a new instance after
 * writing and reading back through it.
 */
package app.core

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** What answers leave behind: express levels, mistakes, learned questions and favourites. */
@RunWith(RobolectricTestRunner::class)
class AnswerProgressTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * forceReload is false, and the error callback rethrows, so a failed load fails the test while
     * the class is being set up.
     */
    private val questions = StandardQuestionRepository(DatabaseHelper(app)).apply { loadQuestions(false) { throw it } }

    @Test
    fun expressLevelRisesWithRightAnswersInARowAndFallsOnAMistake() {
        val express = QuestionSelector(app, questions)
        // The destructuring takes the first two questions, so the database must hold at least two.
        val (first, second) = questions.getAllQuestions()
        // Three right answers in a row raise the first question to KnowPerfect, while the single
        // right answer below only reaches Know.
        repeat(3) { express.recordAnswer(first) }
        express.recordAnswer(second)
        assertEquals(Confidence.KnowPerfect, express.confidenceOf(first))
        assertEquals(Confidence.Know, express.confidenceOf(second))
        assertEquals(listOf(first), express.getExpressQuestions(Confidence.KnowPerfect, 5))
        // With no level filter and a limit equal to all the questions, the most confident question
        // comes last.
        assertTrue(express.getExpressQuestions(null, questions.getAllQuestions().size).last() == first)
        express.recordMistake(first)
        assertEquals(Confidence.DontKnow, express.confidenceOf(first))
        // After the mistake, only the second question is off DontKnow, so untouched questions also
        // count as DontKnow: with N questions the count is N - 1.
        assertEquals(questions.getAllQuestions().size - 1, express.countOf(Confidence.DontKnow))
    }

    @Test
    fun mistakesAndLearnedQuestionsFollowTheLastAnswer() {
        val stats = StatsRepository(app, questions)
        val question = questions.getAllQuestions().first()
        // A wrong answer followed by unmarkSuccess leaves exactly this id in the failed list.
        stats.recordAnswer(question, false)
        stats.unmarkSuccess(question)
        assertEquals(listOf(question.id), stats.getFailedIds())
        stats.recordAnswer(question, true)
        stats.markSuccess(question)
        assertTrue(stats.getFailedIds().isEmpty())
        // A new StatsRepository sees the success id, so markSuccess persists beyond the instance
        // that wrote it.
        assertEquals(listOf(question.id), StatsRepository(app, questions).successIds)
    }

    @Test
    fun favouritesAreKept() {
        val id = questions.getAllQuestions().last().id
        // The favourite is written through one instance and read back through new ones, so both
        // adding and removing persist.
        TestResultRepository(app, questions).addFavorite(id)
        val reopened = TestResultRepository(app, questions)
        assertEquals(listOf(id), reopened.getFavoriteIds())
        reopened.removeFavorite(id)
        assertFalse(TestResultRepository(app, questions).isFavorite(id))
    }
}
