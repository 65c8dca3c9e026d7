/*
 * Checks that the older screens' stores read what the test screen's app.core classes write:
 * express levels from QuestionSelector, records and mistakes from StatsRepository, and favourites
 * from TestResultRepository. Each test writes through the newer class, then reads back through
 * QuestionStatsStore, ExamResultStore or ExamQuestionsProvider, and one case also writes the other
 * way.
 */
package common

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.core.Confidence
import app.core.DatabaseHelper
import app.core.QuestionSelector
import app.core.StandardQuestionRepository
import app.core.StatsRepository
import app.core.TestResultRepository
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The older screens read what the test screen records: express levels, records, mistakes and
 * favourites.
 */
@RunWith(RobolectricTestRunner::class)
class OlderStatisticsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * The failure callback rethrows, so a failed load fails the test instead of leaving it with no
     * questions.
     */
    private val questions = StandardQuestionRepository(DatabaseHelper(app)).apply { loadQuestions(false) { throw it } }
    private fun question(id: Int) = questions.getAllQuestions().first { it.id == id }

    @Test
    fun expressLevelsAreTheTestScreensExpressRecord() {
        val selector = QuestionSelector(app, questions)
        repeat(2) { selector.recordAnswer(question(1)) }
        selector.recordAnswer(question(2))
        selector.recordMistake(question(2))
        // Five right answers, yet question 3 reads as level 3 below, the top of the four levels.
        repeat(5) { selector.recordAnswer(question(3)) }

        val store = QuestionStatsStore.create(app)
        assertEquals(2, store.level(1))
        assertEquals(0, store.level(2))
        assertEquals(3, store.level(3))
        // Question 2 fell to 0 with its mistake, so level 0 holds it and every unanswered
        // question: all - 2 in total.
        val all = QuestionRepository.getAll().size
        // Levels 3, 2, 1, 0.
        assertArrayEquals(intArrayOf(1, 1, 0, all - 2), store.savedValues())
        // Progress is the sum of levels over the maximum: (2 + 0 + 3) / (3 × all).
        assertEquals(5f / (3 * all), store.progress(), 1e-6f)

        // An older screen's right answer moves the test screen's express level too.
        store.addAttempt(1)
        // Question 1 goes from level 2 to 3, which the selector reads as KnowPerfect; the wrong
        // answer below drops question 3 to DontKnow.
        assertEquals(Confidence.KnowPerfect, selector.confidenceOf(question(1)))
        store.record(3, false)
        assertEquals(Confidence.DontKnow, selector.confidenceOf(question(3)))

        // After that extra answer, question 1 is the only question at level 3.
        assertEquals(listOf(1), ExamQuestionsProvider.getExpressIds(app, 3))
        // The 20 least known: all of level 0, so question 1 (level 3) is not among them.
        assertEquals(List(20) { 0 }, ExamQuestionsProvider.getExpressAllIds(app).map { store.level(it) })
    }

    @Test
    fun recordsAndMistakesAreTheTestScreensStatistics() {
        val stats = StatsRepository(app, questions)
        stats.saveMarathonRecord(17)
        stats.saveHardRecord(4)
        stats.updateSimulationRecord(30, 125)
        stats.recordAnswer(question(5), false)
        stats.recordAnswer(question(6), true)

        assertEquals(17, ExamResultStore.getMarathonScore(app))
        assertEquals(4, ExamResultStore.getHardQuestionsRecord(app))
        assertEquals(30, ExamResultStore.getSimulationRecord(app))
        assertEquals("2:05", ExamResultStore.getSimulationTime(app))
        assertEquals(listOf(5), ExamQuestionsProvider.getMistakeIds(app))
    }

    @Test
    fun favouritesAreTheTestScreensFavouritesThatStillExist() {
        val favourites = TestResultRepository(app, questions)
        favourites.addFavorite(4)
        favourites.addFavorite(9999)
        assertEquals(listOf(4), ExamQuestionsProvider.getFavouriteIds(app))
        assertTrue(ExamQuestionsProvider.getMistakeIds(app).isEmpty())
    }
}
