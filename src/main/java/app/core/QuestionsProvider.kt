package app.core

import com.exam.data.questions.questions.Question

/**
 * The questions of the current screens, read from the question database (DatabaseHelper) by one
 * subclass per flavour: StandardQuestionRepository (Poland), QuestionRepository (Russia),
 * DatabaseQuestionRepository (UK). loadQuestions fills [questions] once; the readers look them up.
 */
abstract class QuestionsProvider {
    protected val questions = mutableListOf<Question>()

    abstract fun getQuestion(id: Int): Question

    open fun hasQuestion(id: Int): Boolean = questions.any { it.id == id }

    abstract fun loadQuestions(forceReload: Boolean, onError: (Exception) -> Unit)

    fun getAllQuestions(): List<Question> = questions
}
