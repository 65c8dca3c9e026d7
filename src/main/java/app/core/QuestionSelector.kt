package app.core

import android.app.Application
import android.content.Context
import com.exam.data.questions.questions.Question
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/** How well a question is known in express revision: by the right answers given in a row. */
enum class Confidence { DontKnow, Know, KnowGood, KnowPerfect }

/**
 * Express revision: counts each question's right answers in a row (a mistake sets it back to
 * none) and picks the questions of an express test by that level.
 */
class QuestionSelector(app: Application, private val questionsProvider: QuestionsProvider) {
    private val prefs = app.getSharedPreferences("express_progress", Context.MODE_PRIVATE)
    private val changes = MutableStateFlow(0)

    fun confidenceOf(question: Question): Confidence = when (prefs.getInt(question.id.toString(), 0)) {
        0 -> Confidence.DontKnow
        1 -> Confidence.Know
        2 -> Confidence.KnowGood
        else -> Confidence.KnowPerfect
    }

    fun countOf(confidence: Confidence): Int =
        questionsProvider.getAllQuestions().count { confidenceOf(it) == confidence }

    /**
     * Up to [count] questions of the given level in random order; for null, the least known
     * questions first.
     */
    fun getExpressQuestions(confidence: Confidence?, count: Int): List<Question> {
        val all = questionsProvider.getAllQuestions().shuffled()
        val chosen = if (confidence == null) all.sortedBy { confidenceOf(it) } else all.filter { confidenceOf(it) == confidence }
        return chosen.take(count)
    }

    fun recordAnswer(question: Question) {
        prefs.edit().putInt(question.id.toString(), prefs.getInt(question.id.toString(), 0) + 1).apply()
        changes.value++
    }

    fun recordMistake(question: Question) {
        prefs.edit().putInt(question.id.toString(), 0).apply()
        changes.value++
    }

    /** Emits on every recorded answer and reset. */
    fun answerChanges(): Flow<Int> = changes

    fun reload() {
        changes.value++
    }

    fun resetProgress() {
        prefs.edit().clear().apply()
        changes.value++
    }
}

typealias ExpressHelper = QuestionSelector

/** Questions in one express test. */
object ExpressSettings {
    fun getQuestionCount() = 20
}
