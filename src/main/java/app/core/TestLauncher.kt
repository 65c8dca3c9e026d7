/*
 * Builds the question set for each kind of practice or exam session, pairs it with a TestMode, and
 * opens the shared test screen. Most start methods look up Question objects by id through
 * QuestionsProvider, turn them into QuestionRef items, wrap them in a mode-specific TestData whose
 * two leading counters start at 0, and hand off to launchTest. launchTest writes mode and data
 * into TestRepository before navigating to TestActivity. Hazard clip sessions instead write their
 * data to HazardTestDataStorage, set only the mode on TestRepository, and open HazardClipActivity.
 */
package app.core

import android.app.Activity
import app.core.TestMode.AnswersReview
import app.core.TestMode.CommonMode
import app.core.TestMode.ExamMode
import app.core.TestMode.ExpressMode
import app.core.TestMode.FavoritesMode
import app.core.TestMode.FilterMode
import app.core.TestMode.HardMode
import app.core.TestMode.HazardPerceptionClipMode
import app.core.TestMode.HazardPerceptionExamMode
import app.core.TestMode.InternalExamMode
import app.core.TestMode.MarathonMode
import app.core.TestMode.MyErrorsMode
import app.core.TestMode.NonStopMode
import app.core.TestMode.OnboardingMode
import app.core.TestMode.QuizMode
import app.core.TestMode.ThemeMistakesMode
import app.core.TestMode.ThemeMode
import app.core.TestMode.ThemePartMode
import app.core.TestMode.UkVideosMode
import app.core.TestMode.UpdatedMode
import com.exam.data.questions.questions.Question
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import org.fenromex.pdd.ui.screens.hazardperception.HazardClipActivity
import org.fenromex.pdd.ui.screens.test.TestActivity

/**
 * Holds no state of its own; each call overwrites the mode (and usually the data) in the injected
 * TestRepository.
 */
class TestLauncher(
    private val questions: QuestionsProvider,
    private val expressHelper: ExpressHelper,
    private val favoriteQuestions: FavoriteQuestionsManager,
    private val statistics: StatsRepository,
    private val testRepository: TestRepository,
) {
    /**
     * Returns false without navigating when no failed ids exist. The ids are shuffled before
     * lookup, so the order changes on every run.
     */
    fun startMistakes(act: Activity): Boolean {
        val ids = statistics.getFailedIds().shuffled()
        val q = ids.map { questions.getQuestion(it) }
        if (q.isEmpty()) return false
        launchTest(act, MyErrorsMode, SimpleTestData(q.toItems(), 0, 0))
        return true
    }

    fun startRecent(act: Activity) {
        // The local questions shadows the provider field, so the provider is passed as
        // this.questions.
        val questions = RecentQuestions.getRecent(AppUtils.getDefaultPreferences(act), this.questions)
        launchTest(act, NonStopMode, SimpleTestData(questions.toItems(), 0, 0))
    }

    fun startExamSet(act: Activity) {
        // Standard and pro flavors use fixed sets of five ids. Any other flavor takes five random
        // questions, or fewer if the pool is smaller.
        val q = when {
            FlavorSelector.isStandardFlavor() -> listOf(
                questions.getQuestion(219),
                questions.getQuestion(549),
                questions.getQuestion(3),
                questions.getQuestion(37),
                questions.getQuestion(153),
            )
            FlavorSelector.isProFlavor() -> listOf(
                questions.getQuestion(601),
                questions.getQuestion(567),
                questions.getQuestion(702),
                questions.getQuestion(359),
                questions.getQuestion(431),
            )
            else -> questions.getAllQuestions().shuffled().take(5)
        }
        launchTest(act, OnboardingMode, SimpleTestData(q.toItems(), 0, 0))
    }

    fun startVideoQuestions(act: Activity) {
        // The filter is the only selection step, so the test holds every video question in
        // provider order.
        val q = questions.getAllQuestions().filter { it.mediaInfo.mediaType == MediaType.Video }
        launchTest(act, UkVideosMode, SimpleTestData(q.toItems(), 0, 0))
    }

    fun startQuiz(act: Activity, multiAnswerExists: Boolean) {
        // Takes the first ten of a shuffled copy; a pool smaller than ten yields all of it.
        val questions = this.questions.getAllQuestions().shuffled().take(10)
        val mode = QuizMode
        // Writes into the shared QuizMode instance, so this lambda and the analytics name stay in
        // place until the next quiz call replaces them. The lambda captures multiAnswerExists,
        // giving 35 for multi-answer quizzes and 45 otherwise.
        mode.topBarSettings.timerConfig = {
            TimerConfig(
                ReminderPolicy.Timed(false),
                TimerDuration.Defined(if (multiAnswerExists) 35 else 45),
                10,
                10,
                true
            )
        }
        // launchTest also records this name as the Crashlytics test_mode key.
        mode.analyticsName = if (multiAnswerExists) "quiz_multi" else "quiz_single"
        launchTest(act, mode, QuizTestState(questions.toItems(), 0, 0, 0, multiAnswerExists))
    }

    fun startRecentIds(act: Activity) {
        // The updated ids are read from the default shared preferences of the given activity.
        val ids = QuestionIdProvider.getUpdatedIds(AppUtils.getDefaultPreferences(act))
        launchTest(act, UpdatedMode, SimpleTestData(ids.map { questions.getQuestion(it) }.toItems(), 0, 0))
    }

    fun startCustomTest(act: Activity, data: ExamSettings, questions: List<Question>? = null) {

        // A caller-supplied list is used only when it is non-null and non-empty. Otherwise
        // questionsCount random questions are drawn; for example, a count of 20 takes the first 20
        // of a shuffled copy of all questions.
        val t = if (questions.isNullOrEmpty()) {
            this.questions.getAllQuestions().shuffled().take(data.questionsCount)
        } else {
            questions
        }

        // Mutates the shared InternalExamMode, so hints and timer settings carry over to later
        // launches of this mode until they are reset here.
        val mode = InternalExamMode
        mode.hasHints = data.showHints
        // The timer is only shown when the exam has a time limit
        mode.topBarSettings.timerConfig = {
            if (data.time != null) {
                // data.time is in minutes and is converted to seconds, so 20 gives 1200. Because
                // the lambda reads data.time each time it is invoked, the !! relies on the value
                // still being non-null at that moment.
                TimerConfig(
                    ReminderPolicy.Fixed,
                    TimerDuration.Defined(data.time!! * 60),
                    300,
                    60,
                    false
                )
            } else {
                null
            }
        }

        // The state receives data.questionsCount even when an explicit list is passed. A
        // 5-question list with a count of 20 therefore stores 5 items and a count of 20.
        launchTest(
            act, 
            mode,
            InternalExamTestState(
                t.toItems(), 
                0, 
                0, 
                data.questionsCount,
                data.errorsCount,
                data.showHints,
                data.shuffleAnswers,
                data.time
            )
        )
    }

    fun resetAndStart(act: Activity) {
        // Refreshes the cached record before the marathon begins; the marathon then runs through
        // every question in shuffled order.
        statistics.refreshCachedRecord()
        val all = questions.getAllQuestions().shuffled()
        launchTest(act, MarathonMode, SimpleTestData(all.toItems(), 0, 0))
    }

    fun startFavorites(act: Activity): Boolean {
        val favoriteQids = favoriteQuestions.getFavoriteIds().map { questions.getQuestion(it) }
        // Returns false and stays on the current screen when there are no favorites.
        if (favoriteQids.isEmpty()) return false
        launchTest(act, FavoritesMode, SimpleTestData(favoriteQids.toItems(), 0, 0))
        return true
    }

    fun startExpress(act: Activity, d: Confidence?): Boolean {
        // The question count comes from ExpressSettings. A null confidence is passed through
        // unchanged and stored in the saved data.
        val ids = expressHelper.getExpressQuestions(d, ExpressSettings.getQuestionCount())
        if (ids.isEmpty()) return false
        launchTest(act, ExpressMode, ExpressSavedTestData(ids.toItems(), 0, 0, d))
        return true
    }

    fun startStoredIds(act: Activity) {
        val data = QuestionIdProvider.getHardIds().map { questions.getQuestion(it) }
        launchTest(act, HardMode, SimpleTestData(data.toItems(), 0, 0))
    }

    fun startQuestions(act: Activity, questions: List<Question>? = null) {
        val data = if (questions.isNullOrEmpty()) {
            // Falls back to the provider's exam id set when no questions are supplied.
            QuestionIdProvider.getExamIds(this.questions).map { this.questions.getQuestion(it) }
        } else {
            questions
        }
        launchTest(act, ExamMode, SimpleTestData(data.toItems(), 0, 0))
    }

    /**
     * Each reference starts with an empty list and a false flag. toItems is a member extension, so
     * it can only be called on lists within this class's scope.
     */
    private fun Question.toRef() = QuestionRef(id, emptyList(), false)
    fun List<Question>.toItems() = map { it.toRef() }

    fun startTicket(act: Activity, ticketsRepository: TicketsRepository, dpage: Int) {
        // first throws NoSuchElementException if no ticket has the requested page.
        val ticket = ticketsRepository.tickets.first { it.page == dpage }
        var questions = ticket.questions.map { this.questions.getQuestion(it) }
        if (!ShuffleSettings.isRandom()) {
            // Only end is clamped to the list size. With 20 questions, start 10 and end 25, this
            // keeps indices 10 to 19; a start larger than the clamped end makes subList throw.
            questions = questions.subList(ShuffleSettings.start, ShuffleSettings.end.coerceAtMost(questions.size))
        }
        // A random setting keeps the whole ticket in CommonMode, while a slice runs in FilterMode.
        val mode = if (ShuffleSettings.isRandom()) CommonMode else FilterMode
        launchTest(act, mode, TicketTestState(questions.toItems(), 0, 0, dpage))
    }

    fun startPaged(act: Activity, dpage: Int, questionIds: List<Int>) {
        val questions = questionIds.map { this.questions.getQuestion(it) }
        // The ids are mapped in the given order, and dpage is stored so the session stays tied to
        // its page.
        launchTest(act, ThemeMistakesMode, ThemeMistakesTestState(questions.toItems(), 0, 0, dpage))
    }

    fun startRange(act: Activity, dpage: Int, p: Int, questionIds: List<Int>) {
        val questions = questionIds.map { this.questions.getQuestion(it) }
        // Like startPaged, but the saved data also keeps p alongside dpage.
        launchTest(act, ThemePartMode, ThemePartSavedTestData(questions.toItems(), 0, 0, dpage, p))
    }

    fun startSelected(act: Activity, dpage: Int, questionIds: List<Int>) {
        val questions = questionIds.map { this.questions.getQuestion(it) }
        // Same lookup as startPaged, but runs in ThemeMode with a different state type.
        launchTest(act, ThemeMode, ThemeTestStateAlt(questions.toItems(), 0, 0, dpage))
    }

    fun startHazardClip(
        act: Activity,
        analyticsFrom: String,
        id: Int,
        hazardTestDataStorage: HazardTestDataStorage,
        hazardFileFileDownloadRepository: FileDownloadRepository,
        hazardClipsListStorage: ClipsListStorage,
    ): Boolean {
        // The download check comes before any writes, so a false result leaves both the repository
        // and the storage unchanged.
        val clip = hazardClipsListStorage.getClip(id)
        if (!hazardFileFileDownloadRepository.isDownloaded(clip.url)) return false
        testRepository.mode = HazardPerceptionClipMode
        hazardTestDataStorage.data = PracticeSavedHazardTestData(listOf(HazardClipEntry(id, emptyList(), 0)), false)
        HazardClipActivity.start(act, analyticsFrom)
        return true
    }

    fun startHazardClips(
        act: Activity,
        analyticsFrom: String,
        clipIds: List<Int>,
        hazardTestDataStorage: HazardTestDataStorage,
        hazardFileDownloadRepository: FileDownloadRepository,
        hazardClipsListStorage: ClipsListStorage,
    ): Boolean {
        val files = clipIds.map { hazardClipsListStorage.getClip(it) }
        // Every clip must already be downloaded; a single missing file returns false before any
        // state is changed.
        if (files.any { !hazardFileDownloadRepository.isDownloaded(it.url) }) return false
        testRepository.mode = HazardPerceptionExamMode
        hazardTestDataStorage.data = ExamSavedHazardTestData(clipIds.map { HazardClipEntry(it, emptyList(), 0) }, false)
        HazardClipActivity.start(act, analyticsFrom)
        return true
    }

    fun startHazardReview(
        act: Activity,
        hazardTestDataStorage: HazardTestDataStorage,
    ) {
        val data = hazardTestDataStorage.data
        // The when has no else branch, so these two types must cover every possible value of data.
        val sourceMode = when (data) {
            is PracticeSavedHazardTestData -> HazardPerceptionClipMode
            is ExamSavedHazardTestData -> HazardPerceptionExamMode
        }

        testRepository.mode = AnswersReview(sourceMode)
        // The second when is needed because each branch calls copy on its own concrete type; the
        // copy keeps the clip entries and turns on reviewAnswers.
        val newData = when (data) {
            is PracticeSavedHazardTestData -> data.copy(reviewAnswers = true)
            is ExamSavedHazardTestData -> data.copy(reviewAnswers = true)
        }
        hazardTestDataStorage.data = newData
        HazardClipActivity.start(act, "review")
    }

    // Reopens the current test in answer review mode
    fun startTest(act: Activity) {
        // The !! throws if no test has set a mode. Calling this twice nests AnswersReview inside
        // AnswersReview. The stored data is not changed, so the review shows the last test's data.
        testRepository.mode = AnswersReview(testRepository.mode!!)
        FragmentNavigation.start(act, TestActivity::class.java)
    }

    fun launchTest(activity: Activity, mode: TestMode, data: TestData) {
        testRepository.mode = mode
        testRepository.data = data
        // The key is set after mode and data are stored and before navigation, so a crash report
        // from the test screen carries the mode's analytics name.
        Firebase.crashlytics.setCustomKey("test_mode", mode.analyticsName)
        FragmentNavigation.start(activity, TestActivity::class.java)
    }
}
