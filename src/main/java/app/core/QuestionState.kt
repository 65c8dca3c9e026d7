package app.core

import com.exam.data.questions.Answer
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * One question's state in a running test: the chosen answers, whether the right answers are shown
 * (the question is answered and locked), whether its hint is shown, and the user's flag.
 */
class QuestionState {
    val answers = MutableStateFlow<List<Answer>>(emptyList())
    val showRightAnswers = MutableStateFlow(false)
    val hasHints = MutableStateFlow(false)
    var isFlagged = false

    /** The names the test screen's views read them by. */
    val selectedAnswers get() = answers
    val isAnswered get() = showRightAnswers
    val isLocked get() = showRightAnswers
    val hintVisibility get() = hasHints
    val koapVisibility get() = hasHints
}
