package common

import android.content.Context
import app.core.QuestionIdProvider
import org.fenromex.pdd.data.items.KoapQuestionItem

/**
 * The questions of each older exam mode, as ids of the question database: favourites and
 * mistakes as the test screen keeps them (its favourites, its statistics' failed questions), the
 * express levels of QuestionStatsStore, and the database itself.
 */
object ExamQuestionsProvider {
    /** The favourites of the test screen (app.core.TestResultRepository): preferences "favorite_questions", "ids". */
    const val FAVOURITES_PREFS = "favorite_questions"
    const val FAVOURITES_KEY = "ids"

    /** Questions in one express test. */
    const val EXPRESS_QUESTIONS = 20

    private fun existing(ids: List<Int>): List<Int> {
        val known = QuestionRepository.getAll().mapTo(HashSet()) { it.ID }
        return ids.filter { it in known }
    }

    fun getFavouriteIds(ctx: Context): List<Int> = existing(
        ctx.getSharedPreferences(FAVOURITES_PREFS, Context.MODE_PRIVATE).getString(FAVOURITES_KEY, null)
            ?.split(',')?.mapNotNull { it.toIntOrNull() } ?: emptyList()
    )

    /** The questions last answered wrong. */
    fun getMistakeIds(ctx: Context): ArrayList<Int> = ArrayList(existing(ExamResultStore.failedIds(ctx)))

    /** An exam: its questions drawn by score, as the current test screen's exam (QuestionIdProvider.drawExam). */
    fun getSimulationIds(ctx: Context): ArrayList<Int> =
        ArrayList(QuestionIdProvider.drawExam(QuestionRepository.getAll()) { it.score }.map { it.ID })

    /** Up to EXPRESS_QUESTIONS questions of knowledge level [level], in random order. */
    fun getExpressIds(ctx: Context, level: Int): List<Int> {
        val stats = QuestionStatsStore.get(ctx)
        return QuestionRepository.getAll().filter { stats.level(it.ID) == level }.map { it.ID }.shuffled().take(EXPRESS_QUESTIONS)
    }

    /** Up to EXPRESS_QUESTIONS questions, the least known first. */
    fun getExpressAllIds(ctx: Context): IntArray {
        val stats = QuestionStatsStore.get(ctx)
        return QuestionRepository.getAll().map { it.ID }.shuffled().sortedBy { stats.level(it) }
            .take(EXPRESS_QUESTIONS).toIntArray()
    }

    /** The questions worth the most points. */
    fun getHardQuestions(): IntArray {
        val questions = QuestionRepository.getAll()
        val top = questions.maxOfOrNull { it.score } ?: return IntArray(0)
        return questions.filter { it.score == top }.map { it.ID }.toIntArray()
    }

    /** Every question, in random order. */
    fun getMarathonQuestions(): IntArray = QuestionRepository.getAll().map { it.ID }.shuffled().toIntArray()

    /** The traffic-police (DPS) fines questions: the Polish question database has none. */
    fun getDpsQuestions(ctx: Context): ArrayList<KoapQuestionItem>? = null
}
