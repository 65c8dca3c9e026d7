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
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import org.fenromex.pdd.ui.screens.hazardperception.HazardClipActivity
import org.fenromex.pdd.ui.screens.test.TestActivity

class TestLauncher(
    private val questions: QuestionsProvider,
    private val expressHelper: ExpressHelper,
    private val favoriteQuestions: FavoriteQuestionsManager,
    private val statistics: StatisticsRepository,
    private val testRepository: TestRepository,
) {
    fun startMistakes(act: Activity): Boolean {
        val ids = statistics.failedIds.shuffled()
        val q = ids.map { questions.getById(it) }
        // Returns false and starts nothing when there are no failed questions; the order is
        // reshuffled on every call.
        if (q.isEmpty()) return false
        launchTest(act, MyErrorsMode, SimpleTestData(q.toItems(), 0, 0))
        return true
    }

    fun startRecent(act: Activity) {
        val questions = RecentQuestions.getRecent(FragmentNavigation.getPreferences(act), this.questions)
        launchTest(act, NonStopMode, SimpleTestData(questions.toItems(), 0, 0))
    }

    fun startExamSet(act: Activity) {
        val q = when {
            // Standard and pro flavors always use five fixed questions; any other flavor takes
            // five random ones.
            FlavorSelector.isStandardFlavor() -> listOf(
                questions.getById(219),
                questions.getById(549),
                questions.getById(3),
                questions.getById(37),
                questions.getById(153),
            )
            FlavorSelector.isProFlavor() -> listOf(
                questions.getById(601),
                questions.getById(567),
                questions.getById(702),
                questions.getById(359),
                questions.getById(431),
            )
            else -> questions.getAll().shuffled().take(5)
        }
        launchTest(act, OnboardingMode, SimpleTestData(q.toItems(), 0, 0))
    }

    fun startVideoQuestions(act: Activity) {
        // Launches even when no question has video, giving an empty test.
        val q = questions.getAll().filter { it.mediaInfo.type == MediaType.Video }
        launchTest(act, UkVideosMode, SimpleTestData(q.toItems(), 0, 0))
    }

    fun startQuiz(act: Activity, multiAnswerExists: Boolean) {
        val questions = this.questions.getAll().shuffled().take(10)
        val mode = QuizMode
        // Each quiz launch overwrites the timer and analytics name on the mode, so settings from
        // an earlier quiz never carry over.
        mode.topBarSettings.timerConfig = {
            TimerConfig(
                ReminderPolicy.StopTimer(false),
                TimerDuration.Defined(if (multiAnswerExists) 35 else 45),
                10,
                10,
                true
            )
        }
        mode.analyticsName = if (multiAnswerExists) "quiz_multi" else "quiz_single"
        launchTest(act, mode, QuizTestState(questions.toItems(), 0, 0, 0, multiAnswerExists))
    }

    fun startRecentIds(act: Activity) {
        val ids = QuestionIdProvider.getUpdatedIds(FragmentNavigation.getPreferences(act))
        launchTest(act, UpdatedMode, SimpleTestData(ids.map { questions.getById(it) }.toItems(), 0, 0))
    }

    fun startCustomTest(act: Activity, data: ExamSettings, questions: List<Question>? = null) {

        // A null or empty list falls back to questionCount random questions; take returns fewer
        // when the pool is smaller.
        val t = if (questions.isNullOrEmpty()) {
            this.questions.getAll().shuffled().take(data.questionCount)
        } else {
            questions
        }

        // hasHints and the timer are written onto the mode on every call, replacing whatever an
        // earlier custom test set.
        val mode = InternalExamMode
        mode.hasHints = data.hasHints
        // The timer is only shown when the exam has a time limit
        mode.topBarSettings.timerConfig = {
            if (data.timeLimitMinutes != null) {
                TimerConfig(
                    ReminderPolicy.KeepTimer,
                    TimerDuration.Defined(data.timeLimitMinutes!! * 60),
                    300,
                    60,
                    false
                )
            } else {
                null
            }
        }

        launchTest(
            act, 
            mode,
            InternalExamTestState(
                t.toItems(), 
                0, 
                0, 
                data.questionCount, 
                data.maxErrors, 
                data.hasHints, 
                data.showRightAnswers,
                data.timeLimitMinutes
            )
        )
    }

    fun resetAndStart(act: Activity) {
        // The cached record is refreshed before a new marathon over every question in shuffled
        // order.
        statistics.refreshCachedRecord()
        val all = questions.getAll().shuffled()
        launchTest(act, MarathonMode, SimpleTestData(all.toItems(), 0, 0))
    }

    fun startFavorites(act: Activity): Boolean {
        val favoriteQids = favoriteQuestions.getFavoriteIds().map { questions.getById(it) }
        // With no favorites, nothing is launched and the caller gets false.
        if (favoriteQids.isEmpty()) return false
        launchTest(act, FavoritesMode, SimpleTestData(favoriteQids.toItems(), 0, 0))
        return true
    }

    fun startExpress(act: Activity, d: Confidence?): Boolean {
        val ids = expressHelper.getExpressQuestions(d, ExpressSettings.getQuestionCount())
        // An empty express set starts nothing and returns false.
        if (ids.isEmpty()) return false
        launchTest(act, ExpressMode, ExpressSavedTestData(ids.toItems(), 0, 0, d))
        return true
    }

    fun startStoredIds(act: Activity) {
        val data = QuestionIdProvider.getHardIds().map { questions.getById(it) }
        launchTest(act, HardMode, SimpleTestData(data.toItems(), 0, 0))
    }

    fun startQuestions(act: Activity, questions: List<Question>? = null) {
        val data = if (questions.isNullOrEmpty()) {
            QuestionIdProvider.getExamIds(this.questions).map { this.questions.getById(it) }
        } else {
            questions
        }
        launchTest(act, ExamMode, SimpleTestData(data.toItems(), 0, 0))
    }

    private fun Question.toRef() = QuestionRef(id, emptyList(), false)
    /**
     * Every item starts with an empty list and a false flag, whatever was answered before.
     */
    fun List<Question>.toItems() = map { it.toRef() }

    fun startTicket(act: Activity, ticketsRepository: TicketsRepository, dpage: Int) {
        // first throws NoSuchElementException when no ticket has this page, so dpage must match an
        // existing ticket.
        val ticket = ticketsRepository.tickets.first { it.page == dpage }
        val questions = ticket.questionIds.map { this.questions.getById(it) }
        if (!ShuffleSettings.isRandom()) {
            questions.subList(ShuffleSettings.start, ShuffleSettings.end)
        }
        val mode = if (ShuffleSettings.isRandom()) CommonMode else FilterMode
        launchTest(act, mode, TicketTestState(questions.toItems(), 0, 0, dpage))
    }

    fun startPaged(act: Activity, dpage: Int, questionIds: List<Int>) {
        val questions = questionIds.map { this.questions.getById(it) }
        launchTest(act, ThemeMistakesMode, ThemeMistakesTestState(questions.toItems(), 0, 0, dpage))
    }

    fun startRange(act: Activity, dpage: Int, p: Int, questionIds: List<Int>) {
        val questions = questionIds.map { this.questions.getById(it) }
        launchTest(act, ThemePartMode, ThemePartSavedTestData(questions.toItems(), 0, 0, dpage, p))
    }

    fun startSelected(act: Activity, dpage: Int, questionIds: List<Int>) {
        val questions = questionIds.map { this.questions.getById(it) }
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
        val clip = hazardClipsListStorage.getClip(id)
        // Returns false without storing data or changing the mode when the clip file is missing.
        if (!hazardFileFileDownloadRepository.isDownloaded(clip.url)) return false
        testRepository.mode = HazardPerceptionClipMode
        hazardTestDataStorage.data = HazardClipsSavedTestData(listOf(HazardClipEntry(id, emptyList(), 0)), false)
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
        // One clip that is not downloaded aborts the whole set, and nothing is stored in that
        // case.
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
        // These two branches must cover every subtype of the stored data, since the when has no
        // else branch.
        val sourceMode = when (data) {
            is HazardClipsSavedTestData -> HazardPerceptionClipMode
            is ExamSavedHazardTestData -> HazardPerceptionExamMode
        }

        // Review wraps the clip or exam mode the data came from, and the copied data is flagged
        // for answer review before the screen opens.
        testRepository.mode = AnswersReview(sourceMode)
        val newData = when (data) {
            is HazardClipsSavedTestData -> data.copy(reviewAnswers = true)
            is ExamSavedHazardTestData -> data.copy(reviewAnswers = true)
        }
        hazardTestDataStorage.data = newData
        HazardClipActivity.start(act, "review")
    }

    // Reopens the current test in answer review mode
    fun startTest(act: Activity) {
        // Throws if no test mode has been set yet; the current mode is wrapped, so review keeps
        // the mode the test ran in.
        testRepository.mode = AnswersReview(testRepository.mode!!)
        FragmentNavigation.startActivity(act, TestActivity::class.java)
    }

    fun launchTest(activity: Activity, mode: TestMode, data: TestData) {
        // Mode and data are stored before the activity starts, so they are already in place when
        // it opens.
        testRepository.mode = mode
        testRepository.data = data
        // The mode's analyticsName is attached to crash reports, which is why the quiz sets it per
        // launch.
        Firebase.crashlytics.setCustomKey("test_mode", mode.analyticsName)
        FragmentNavigation.startActivity(activity, TestActivity::class.java)
    }
}
