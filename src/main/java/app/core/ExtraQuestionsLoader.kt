package app.core

import com.exam.data.questions.questions.Question
import org.fenromex.pdd.ui.screens.test.model.TestViewModel

/**
 * Runs before the test moves on: [onComplete] once every question of the test shows its answers
 * (never in a restored session, which only steps forward),
 * else [onLoaded] with the questions added to the test. Extra questions for mistakes (five for
 * each, the Russian exam's rule) are not a rule of this flavour, so none are added.
 */
class ExtraQuestionsLoader(
    private val viewModel: TestViewModel,
    private val questionsProvider: QuestionsProvider,
    private val ticketsRepository: TicketsRepository,
) {
    fun load(onLoaded: (List<Question>) -> Unit, onComplete: () -> Unit) {
        val questions = viewModel.visibleQuestions.value
        if (!viewModel.isRestored() && questions.all { viewModel.getQuestionState(it).showRightAnswers.value }) onComplete()
        else onLoaded(emptyList())
    }
}
