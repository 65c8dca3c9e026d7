/*
 * Runs one test session: it rebuilds the question list and each question's QuestionState from the
 * TestData held in testRepository, then tracks selection, answers, hints and the timer. A user
 * answer flows from toggleAnswers into onQuestionAnswered, which records statistics and then
 * either keeps the user on the question or moves on through onNextQuestion. Moving on goes through
 * ExtraQuestionsLoader, which can append more questions or finish the test through onTestComplete.
 * The questions list, the questionStates map and selectedQuestion are the shared state every
 * method reads. testMode must be set in init before any other member that reads it is used.
 */
package org.fenromex.pdd.ui.screens.test.model

import android.app.Application
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.exam.data.questions.Answer
import com.exam.data.questions.questions.Question
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import app.core.AdsManager
import app.core.BillingRepository
import app.core.ExamAnalytics
import app.core.ExamTestState
import app.core.ExpressHelper
import app.core.ExpressSavedTestData
import app.core.ExtraQuestionsLoader
import app.core.InterstitialAdManager
import app.core.LeaderboardRepository2
import app.core.LearningPlanRepository
import app.core.NotificationSettings
import app.core.QuestionState
import app.core.QuestionTimer
import app.core.QuestionsProvider
import app.core.QuizManager
import app.core.QuizManagerBase
import app.core.QuizSavedTestData
import app.core.SessionNotifier
import app.core.StatsRepository
import app.core.TestData
import app.core.TestDelayHelper
import app.core.TestMode
import app.core.TestQuestionResult
import app.core.TestRepository
import app.core.TestResultProcessor
import app.core.ThemePartSavedTestData
import app.core.ThemeTestState
import app.core.ThemeTestStateAlt
import app.core.ThemesRepository
import app.core.TicketPartTestState
import app.core.TicketTestState
import app.core.TicketsRepository
import app.core.ReminderPolicy
import app.core.UserAnswer
import org.fenromex.ExamApp

/**
 * adsManager and billingRepository are not kept as properties; they are only used to build
 * billingAds.
 */
class TestViewModel(
    private val app: Application,
    private val expressHelper: ExpressHelper,
    private val questionsProvider: QuestionsProvider,
    adsManager: AdsManager,
    private val statistics: StatsRepository,
    private val testRepository: TestRepository,
    private val leaderboardRepository: LeaderboardRepository2,
    private val ticketsRepository: TicketsRepository,
    private val themesRepository: ThemesRepository,
    private val learningPlanRepository: LearningPlanRepository,
    private val settings: NotificationSettings,
    billingRepository: BillingRepository
) : ViewModel() {

    // region Model
    private val showAnswersFlag = MutableStateFlow(false)
    /**
     * Full ordered list of the session's questions, including any appended by
     * ExtraQuestionsLoader; visibleQuestions and all counts are derived from it.
     */
    private val questions = MutableStateFlow<List<Question>>(emptyList())

    // While the flag is set, only questions that are not answered correctly stay visible
    val visibleQuestions: StateFlow<List<Question>> =
        questions.combine(showAnswersFlag) { list, showAnswers ->
            if (showAnswers) {
                // getQuestionState creates a QuestionState for a question that has none yet, so
                // this filter can add entries to questionStates as a side effect.
                list.filter { question ->
                    val answers = getQuestionState(question).answers.value
                    !question.isSameAsRightAnswers(answers)
                }
            } else {
                list
            }
        }.stateIn(viewModelScope, SharingStarted.Lazily, questions.value)

    /**
     * One mutable state per question; entries are added by createQuestionState and never removed
     * in this class.
     */
    private val questionStates = mutableMapOf<Question, QuestionState>()

    //region Navigation state
    private val selectedQuestion = MutableStateFlow<Question?>(null)
    /**
     * Null selections are dropped, so this keeps the last selected question; until one arrives it
     * holds the provider's first question. observeCurrentQuestion subscribes in init, which starts
     * this lazily shared flow.
     */
    val currentQuestion: StateFlow<Question> = selectedQuestion.filterNotNull().stateIn(
        viewModelScope, SharingStarted.Lazily, questionsProvider.getAllQuestions().first()
    )
    // endregion

    // region Flow
    private var savedTestData = MutableStateFlow<TestData?>(null)
    /**
     * Stays null until onTestComplete; onCleared reads null as "the test was left unfinished".
     */
    val savedTestFlow = savedTestData.asStateFlow()

    /**
     * Created with no replay, so an emit with no collector is dropped rather than stored; it is
     * only a refresh signal.
     */
    private val updateChannel = MutableSharedFlow<Unit>()
    val updateFlow = updateChannel.asSharedFlow()
    // endregion

    lateinit var testMode: TestMode
        /**
         * Assigned once in initTestMode; reading it before then throws
         * UninitializedPropertyAccessException.
         */
        private set
    val billingAds = InterstitialAdManager(adsManager, billingRepository)
    /**
     * The timer calls back into onTimerEnd when it runs out.
     */
    val timer = QuestionTimer(onTimerEnd = ::onTimerEnd)
    val sessionNotifier = SessionNotifier(app, settings)

    /**
     * Only QuizMode gets a manager, built with the saved paused flag; every other mode leaves this
     * null.
     */
    var savedState: QuizManagerBase? = null
        private set
    private var isRestored = false
    // endregion

    // region Init
    init {
        // A CommonMode session counts as restored: answers are not reshuffled and navigation
        // simply steps forward.
        isRestored = testRepository.mode is TestMode.CommonMode

        // Order matters: updateVisibleQuestions needs testMode for shuffling and hints, so it must
        // run after initTestMode.
        observeCurrentQuestion()
        initTestMode()
        updateVisibleQuestions()
    }

    private fun observeCurrentQuestion() {
        currentQuestion.onEach { curQuestion ->
            timer.startForQuestion(curQuestion)
        }.launchIn(viewModelScope)
    }

    private fun initTestMode() {
        // A missing mode throws IllegalStateException and the ViewModel cannot be built.
        testMode = testRepository.mode
            ?: error("Test mode is not set")
        reportTestStart()
        restoreSavedState()
        sessionNotifier.testMode = testMode
        timer.startTimer(testMode)
    }

    private fun restoreSavedState() {
        savedState = when (testMode) {
            TestMode.QuizMode -> {
                // QuizMode requires testRepository.data to be a QuizSavedTestData; null or another
                // type throws here.
                val isPaused = (testRepository.data as QuizSavedTestData).paused
                QuizManager(isPaused)
            }

            else -> null
        }
    }
    // endregion

    // region Actions
    fun toggleAnswers(question: Question, newAnswers: List<Answer>) {
        // The state must already exist, or the !! throws; once right answers are shown the
        // selection is frozen.
        val questionState = questionStates[question]!!
        if (questionState.showRightAnswers.value) return

        // Answers are rebuilt from scratch by toggling each entry, so a repeated answer cancels
        // out: [A, B, A] ends as [B].
        questionState.answers.value = listOf()

        newAnswers.forEach { answer ->
            val result = questionState.answers.value
            questionState.answers.value = result.toMutableList()
                .apply {
                    if (result.contains(answer)) remove(answer)
                    else add(answer)
                }
        }

        // Submits immediately when answers need no confirmation or in turbo mode; otherwise
        // another caller must invoke onQuestionAnswered.
        if (!settings.test.acceptAnswers || settings.test.turboMode)
            onQuestionAnswered(question)
    }

    fun onQuestionAnswered(question: Question) {
        viewModelScope.launch {
            updateChannel.emit(Unit)
        }

        val questionState = questionStates[question]!!
        // Showing right answers marks the question as answered for navigation, results and
        // analytics.
        questionState.showRightAnswers.value = true

        val isCorrect = question.isSameAsRightAnswers(questionState.answers.value)
        if (!isCorrect) {
            // A wrong answer under a Timed policy whose timer ends the test restarts the timer's
            // tick job.
            val policy = testMode.topBarSettings.timerConfig()?.policy
            if (policy is ReminderPolicy.Timed) {
                if (policy.endsTest)
                    timer.restartTickJob()
            }
        }

        // UkVideosMode answers are not recorded in statistics or in expressHelper.
        if (testMode != TestMode.UkVideosMode) {
            statistics.recordAnswer(question, isCorrect)
            if (isCorrect) {
                statistics.markSuccess(question)
                expressHelper.recordAnswer(question)
            } else {
                statistics.unmarkSuccess(question)
                expressHelper.recordMistake(question)
            }
        }

        // After a wrong answer with hints available the user stays on the question; otherwise the
        // test auto-advances, after 600 ms or at once in turbo mode.
        if (!isCorrect && testMode.canChangeQuestion && !settings.test.turboMode && settings.test.mistakeReviewAfterQuestion) {
            // Setting hints schedules no navigation, so the user stays until onNextClicked is
            // called.
            questionState.hasHints.value = true
        } else {
            // Runs on Main because onNextQuestion changes selection state and may show a Toast.
            viewModelScope.launch(Dispatchers.Main) {
                delay(if (settings.test.turboMode) 0L else 600L)
                onNextQuestion()
            }
        }
    }

    fun onNextClicked() {
        val answers = getQuestionState(currentQuestion.value).answers.value

        // In MarathonMode a wrong current answer ends the whole test instead of moving on.
        if (testMode == TestMode.MarathonMode &&
            !currentQuestion.value.isSameAsRightAnswers(answers)) {
            onTestComplete()
        } else {
            onNextQuestion()
        }
    }

    fun revealCorrectAnswers(question: Question) {
        viewModelScope.launch {
            updateChannel.emit(Unit)
            // Hints are switched on only after the refresh signal has been emitted.
            questionStates[question]!!.hasHints.value = true
        }
    }

    fun selectQuestion(position: Int) {
        // position indexes the filtered visibleQuestions, not questions; an out-of-range position
        // throws.
        selectedQuestion.value = visibleQuestions.value[position]
    }

    private fun onTestComplete() {
        // The result is built before testRepository.data is overwritten, because buildTestResult
        // copies the old data.
        val testData = buildTestResult()

        testRepository.data = testData

        // A non-null value here makes onCleared skip the cancel analytics and skip rebuilding the
        // result.
        savedTestData.value = testData

        // A standalone scope, not viewModelScope, so the saving keeps running if the ViewModel is
        // cleared meanwhile.
        CoroutineScope(Dispatchers.IO).launch(Dispatchers.IO) {
            // In debug builds each elapsed second is stored as 60: 5 elapsed seconds save as 300.
            val seconds = timer.elapsedSecondsFlow.value *
                    (if (ExamApp.isDebug()) 60 else 1)

            learningPlanRepository.saveSeconds(seconds)

            val progressFlow = learningPlanRepository.observeExamPassed()
            // Today's solved count is updated only while the first value of observeExamPassed is
            // false.
            if (!progressFlow.first())
                learningPlanRepository.updateTodaySolvedQuestions(
                    getCorrectQuestions().size
                )
        }
    }

    private fun onNextQuestion() {
        // The first lambda receives any extra questions; onTestComplete is passed as the loader's
        // second callback.
        ExtraQuestionsLoader(this, questionsProvider, ticketsRepository).load({ additionalQuestions ->
            if (isRestored) {
                // Restored sessions only step to the next visible question and stay put on the
                // last one.
                if (currentIndex() < visibleQuestions.value.size - 1)
                    selectedQuestion.value = visibleQuestions.value[currentIndex() + 1]
                return@load
            }

            if (additionalQuestions.isNotEmpty()) {
                questions.value = questions.value + additionalQuestions
                additionalQuestions.forEach {
                    createQuestionState(it)
                }
                // Each batch of extra questions adds 5 minutes: 120 seconds remaining become 420.
                timer.resetSeconds(timer.remainingSecondsFlow.value + 5 * 60)
                Toast.makeText(app, "+${additionalQuestions.size} вопросов за ошибку", Toast.LENGTH_SHORT).show()
            }

            if (testMode.canSkipQuestions()) {
                // Modes that allow skipping go to the next question if it is unanswered, else to
                // the first unanswered one in the visible list.
                if (currentIndex() < visibleQuestions.value.size - 1) {
                    val nextQuestion = visibleQuestions.value[currentIndex() + 1]
                    if (!getQuestionState(nextQuestion).showRightAnswers.value) {
                        selectedQuestion.value = nextQuestion
                        return@load
                    }
                }
                // first { } throws NoSuchElementException when every visible question is already
                // answered.
                selectedQuestion.value =
                    if (isRestored) visibleQuestions.value.first()
                    else visibleQuestions.value.first { !getQuestionState(it).showRightAnswers.value }
            } else {
                // On the last question, non-skip modes jump back to the earliest unanswered
                // question, or complete the test when none is left.
                if (currentIndex() == visibleQuestions.value.size - 1) {
                    val prevQuestion = visibleQuestions.value.indexOfFirst { e ->
                        !getQuestionState(e).showRightAnswers.value
                    }

                    if (prevQuestion == -1) {
                        onTestComplete()
                        return@load
                    } else {
                        selectedQuestion.value = visibleQuestions.value[prevQuestion]
                        return@load
                    }
                }

                val answers = getQuestionState(currentQuestion.value).answers.value

                // MarathonMode advances only after a correct answer; other modes always advance.
                val shouldNavigate = if (testMode != TestMode.MarathonMode) true else
                    currentQuestion.value.isSameAsRightAnswers(answers)

                // If the current question is filtered out, currentIndex() is -1, so this selects
                // visible index 0.
                if (shouldNavigate) selectedQuestion.value = visibleQuestions.value[currentIndex() + 1]
            }
        }, ::onTestComplete)
    }

    fun setAnswersVisible(show: Boolean) {
        showAnswersFlag.value = show
        // Selection resets to the first question the filter keeps, read from the full list because
        // visibleQuestions may not have caught up yet; with none left the selection stays.
        questions.value.firstOrNull { !show || !it.isSameAsRightAnswers(getQuestionState(it).answers.value) }
            ?.let { selectedQuestion.value = it }
    }

    fun showAds(act: AppCompatActivity) {
        // Ad loading is delegated with the mode so InterstitialAdManager can decide per mode.
        billingAds.loadAd(act, testMode)
    }

    fun reportTestStart() {
        ExamAnalytics.logQuestionsOpened(testMode.analyticsName)
    }

    private fun buildTestResult(): TestData {
        // MarathonMode results include only answered questions; other modes include every
        // question, answered or not.
        val list = if (testMode != TestMode.MarathonMode) questions.value
            else questions.value.filter {
                    getQuestionState(it).showRightAnswers.value }
        // Each chosen answer is saved as its index in question.answers, which is why shuffling
        // must not reorder that list.
        val listResult = list.map { question ->
            TestQuestionResult(question.id,
                getQuestionState(question).answers.value.map { UserAnswer(question.answers.indexOf(it)) },
                question.isSameAsRightAnswers(getQuestionState(question).answers.value))
        }

        // Counted over all questions, so in MarathonMode unanswered questions with hints still
        // count.
        val hintsCount = questions.value
            .count { getQuestionState(it).hasHints.value }

        // Requires saved data to exist; the !! throws otherwise.
        val savedStateLocal = testRepository.data!!

        // Each branch copies the same three fields into its own type; since the when has no else,
        // every TestData subtype needs a branch here.
        return when (savedStateLocal) {
            is ExpressSavedTestData -> savedStateLocal.copy(
                questions = listResult,
                testTime = timer.elapsedSecondsFlow.value,
                showHintCount = hintsCount
            )
            is TicketTestState -> savedStateLocal.copy(
                questions = listResult,
                testTime = timer.elapsedSecondsFlow.value,
                showHintCount = hintsCount
            )
            is ExamTestState -> savedStateLocal.copy(
                questions = listResult,
                testTime = timer.elapsedSecondsFlow.value,
                showHintCount = hintsCount
            )
            is QuizSavedTestData -> savedStateLocal.copy(
                questions = listResult,
                testTime = timer.elapsedSecondsFlow.value,
                showHintCount = hintsCount
            )
            is ThemeTestStateAlt -> savedStateLocal.copy(
                questions = listResult,
                testTime = timer.elapsedSecondsFlow.value,
                showHintCount = hintsCount
            )
            is ThemePartSavedTestData -> savedStateLocal.copy(
                questions = listResult,
                testTime = timer.elapsedSecondsFlow.value,
                showHintCount = hintsCount
            )
            is ThemeTestState -> savedStateLocal.copy(
                questions = listResult,
                testTime = timer.elapsedSecondsFlow.value,
                showHintCount = hintsCount
            )
            is TicketPartTestState -> savedStateLocal.copy(
                questions = listResult,
                testTime = timer.elapsedSecondsFlow.value,
                showHintCount = hintsCount
            )
        }
    }
    // endregion

    // region Helpers
    private fun onTimerEnd() {
        // Requires the mode to have a timer config when the timer fires; Fixed always ends the
        // test, Timed ends it or submits the current question, other policies do nothing.
        when (val timerType = testMode.topBarSettings.timerConfig()!!.policy) {
            ReminderPolicy.Fixed -> onTestComplete()
            is ReminderPolicy.Timed -> {
                if (timerType.endsTest) {
                    onTestComplete()
                } else {
                    onQuestionAnswered(currentQuestion.value)
                }
            }
            else -> {}
        }
    }

    /**
     * Replaces any state already stored for the question; the default shuffle follows
     * shouldShuffleAnswers.
     */
    internal fun createQuestionState(
        question: Question,
        shuffleAnswers: Boolean = shouldShuffleAnswers()): QuestionState {
        // Shuffling sets only the display order (displayAnswers); answers, which saved answer
        // indices point into, keep their order.
        if (shuffleAnswers) question.shuffleAnswers()
        // Hints open automatically only when the setting is on and the mode allows changing
        // questions.
        val hasHints = settings.test.autoOpenHints && testMode.canChangeQuestion
        val questionState = QuestionState()
        if (hasHints) questionState.hasHints.value = true
        questionStates[question] = questionState
        return questionState
    }

    private fun updateVisibleQuestions() {
        val savedState = testRepository.data

        // The list is built only once, from the saved data, and keeps the saved question order.
        if (questions.value.isEmpty() && savedState != null) {
            questions.value = savedState.questions.map {
                    questionsProvider.getQuestion(it.questionId) }

            questions.value.forEach { question ->
                val questionState = createQuestionState(
                    question, shuffleAnswers = shouldShuffleAnswers() && !isRestored)

                val userAnswers = savedState.questions
                    .firstOrNull { it.questionId == question.id }
                    ?.answers
                    ?.map { question.answers[it.index] } ?: emptyList()

                questionState.answers.value = userAnswers
                // Any saved answer marks the question as already answered.
                questionState.showRightAnswers.value = questionState.answers.value.isNotEmpty()
            }
        }
        // Requires at least one question; first() throws on an empty list.
        selectedQuestion.value = questions.value.first()
    }
    // endregion

    // region State accessors
    val currentIndex: Int get() = currentIndex()
    fun getQuizManager(): QuizManagerBase? = savedState

    /**
     * Position inside the filtered list, or -1 when the current question is hidden by the filter.
     */
    private fun currentIndex(): Int = visibleQuestions.value.indexOf(currentQuestion.value)
    fun indexOfQuestion(question: Question): Int = questions.value.indexOf(question)

    /**
     * Reading never fails: a missing state is created on demand with the default shuffle.
     */
    fun getQuestionState(question: Question): QuestionState {
        return if (questionStates.containsKey(question))
            questionStates[question]!!
        else createQuestionState(question)
    }

    fun getQuestionStates(): Map<Question, QuestionState> = questionStates
    fun isRestored(): Boolean = isRestored
    fun getCorrectQuestions(): List<Question> =
        questions.value.filter { it.isSameAsRightAnswers(getQuestionState(it).answers.value) }

    /**
     * ExamMode shuffles only when the saved ExamTestState is finished; missing or other data gives
     * false, and other modes follow the user setting.
     */
    fun shouldShuffleAnswers(): Boolean {
        return when (testMode) {
            TestMode.ExamMode -> {
                val isExamFinished =
                    (testRepository.data as? ExamTestState)?.finished == true
                isExamFinished
            }

            else -> settings.test.shuffleAnswers
        }
    }
    // endregion

    // region Cleanup
    override fun onCleared() {
        super.onCleared()

        // An unfinished test that was left reports answered, flagged, correct and wrong counts,
        // plus elapsed time.
        if (testMode !is TestMode.CommonMode && savedTestFlow.value == null) {
            val list = questions.value
            ExamAnalytics.logCanceledTestResults(
                list.count { getQuestionState(it).showRightAnswers.value },
                list.count { getQuestionState(it).isFlagged },
                getCorrectQuestions().size,
                list.count { question ->
                    val questionState = getQuestionState(question)
                    questionState.showRightAnswers.value &&
                            !question.isSameAsRightAnswers(questionState.answers.value)
                },
                timer.elapsedSecondsFlow.value,
                testMode.analyticsName
            )
        }

        if (testMode !is TestMode.CommonMode) {
            // The result is built here only when onTestComplete never ran, so partial progress is
            // still saved.
            if (savedTestFlow.value == null)
                testRepository.data = buildTestResult()

            // Runs for finished and unfinished tests alike, on whatever data is stored in
            // testRepository at this point.
            TestResultProcessor.process(
                app, expressHelper, statistics, testMode,
                testRepository.data!!, ticketsRepository, themesRepository
            )
            if (testMode.autoSendLeaderboardPoints) {
                // viewModelScope is already cancelled here, so a separate scope is used
                CoroutineScope(Dispatchers.IO).launch {
                    TestDelayHelper.delayAndEmit(leaderboardRepository, testMode,
                        getCorrectQuestions().size)
                }
            }
        }

        // Runs for every mode, after the result handling above.
        sessionNotifier.cleanup()
    }
    // endregion
}
