package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One test as it is run and saved: its questions with the user's answers, the seconds spent
 * ([testTime]) and how many hints were shown. Each kind of test keeps what its next step needs.
 */
@Serializable
@SerialName("com.exam.data.test.domain.model.TestData")
sealed class TestData {
    abstract val questions: List<QuestionRef>
    abstract val testTime: Int
    abstract val showHintCount: Int
}

/** A question of a test; [answers] are the chosen answers' places in the question's answers. */
@Serializable
data class QuestionRef(
    val questionId: Int,
    val answers: List<UserAnswer>,
    val isCorrect: Boolean,
)

@Serializable
data class UserAnswer(val index: Int)

typealias TestQuestionResult = QuestionRef

/** A test over a plain list of questions (exam, mistakes, favourites, marathon, ...). */
@Serializable
@SerialName("com.exam.data.test.domain.model.SimpleTestData")
data class SimpleTestData(
    override val questions: List<QuestionRef>,
    override val testTime: Int,
    override val showHintCount: Int,
    val finished: Boolean = false,
) : TestData()

typealias ExamTestState = SimpleTestData

/** A ticket, [startAt] being its page. */
@Serializable
@SerialName("com.exam.data.test.domain.model.TicketSavedTestData")
data class TicketTestState(
    override val questions: List<QuestionRef>,
    override val testTime: Int,
    override val showHintCount: Int,
    val startAt: Int,
) : TestData()

typealias ExamSavedTestData = TicketTestState

/** A whole theme, [themeCurrent] being its number. */
@Serializable
@SerialName("com.exam.data.test.domain.model.ThemeSavedTestData")
data class ThemeTestStateAlt(
    override val questions: List<QuestionRef>,
    override val testTime: Int,
    override val showHintCount: Int,
    val themeCurrent: Int,
) : TestData()

typealias ThemeTestsSavedTestData = ThemeTestStateAlt

/** The mistakes made in one theme. */
@Serializable
@SerialName("com.exam.data.test.domain.model.ThemeMistakesSavedTestData")
data class ThemeMistakesTestState(
    override val questions: List<QuestionRef>,
    override val testTime: Int,
    override val showHintCount: Int,
    val themeNumber: Int,
) : TestData()

typealias ThemeTestState = ThemeMistakesTestState
typealias ThemePartTestsSavedTestData = ThemePartSavedTestData

/** A quiz against an opponent: [requiredCount] right answers win when [hasQuestionLimit]. */
@Serializable
@SerialName("com.exam.data.test.domain.model.QuizSavedTestData")
data class QuizSavedTestData(
    override val questions: List<QuestionRef>,
    override val testTime: Int,
    override val showHintCount: Int,
    val requiredCount: Int,
    val hasQuestionLimit: Boolean,
    val paused: Boolean = false,
) : TestData()

typealias QuizTestState = QuizSavedTestData

/** A custom exam with the settings it was set up with (ExamSettings). */
@Serializable
@SerialName("com.exam.data.test.domain.model.InternalExamSavedTestData")
data class InternalExamSavedTestData(
    override val questions: List<QuestionRef>,
    override val testTime: Int,
    override val showHintCount: Int,
    val questionsCount: Int,
    val errorsCount: Int,
    val showHints: Boolean,
    val shuffleAnswers: Boolean,
    val time: Int?,
) : TestData()

typealias InternalExamTestState = InternalExamSavedTestData
typealias TicketPartTestState = InternalExamSavedTestData
typealias TeoryTestSavedTestData = InternalExamSavedTestData
typealias ExpressTestSavedTestData = ExpressSavedTestData

/** The settings of a custom exam (InternalExamSetup). */
data class ExamSettings(
    val questionsCount: Int,
    val errorsCount: Int,
    val showHints: Boolean,
    val shuffleAnswers: Boolean,
    val time: Int?,
)
