/*
 * Routes a tap on a result-screen button to the next screen. It reads the saved test from the
 * repositories passed in, decides what to start, and usually closes the calling activity. Each
 * branch does one of three things: it finishes the activity outright, it starts a new run through
 * the TestLauncher and then finishes, or it opens the premium purchase screen. "Next" branches
 * work out the following ticket, theme, part or clip, and let non-purchasers continue only up to a
 * limit read from SessionLimits. "Again" branches restart the saved test, and error branches start
 * a test without finishing.
 */
package app.core

import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.fenromex.pdd.ui.screens.buypremium.BuyPremiumActivity
import org.fenromex.pdd.ui.screens.hazardperception.HazardPerceptionActivity
import org.fenromex.pdd.ui.screens.onboarding.OnboardingActivity
import org.fenromex.pdd.ui.screens.quiz.screens.QuizActivity

/**
 * Holds no fields; every dependency arrives as an argument of its one method, so one instance can
 * serve any result screen.
 */
class ResultButtonHandler {

    /**
     * Only some branches read each parameter: questionsProvider, for example, is used only by the
     * two branches that rebuild the saved question list.
     */
    fun onResultButtonClick(
        resultScreenButton: ResultScreenButton,
        act: AppCompatActivity,
        testStarter: TestLauncher,
        questionsProvider: QuestionsProvider,
        testRepository: TestRepository,
        hazardTestDataStorage: HazardTestDataStorage,
        hazardClipsListStorage: HazardClipsListStorage,
        hazardFileDownloadRepository: FileDownloadRepository,
        hazardMainDataStorage: MainDataStorage,
        ticketsRepository: TicketsRepository,
        themesRepository: ThemesRepository,
        billingRepository: BillingRepository
    ) {
        when (resultScreenButton) {
            ResultScreenButton.Themes,
            ResultScreenButton.Interruptions,
            ResultScreenButton.AiAi,
            ResultScreenButton.StraightRoad,
            ResultScreenButton.Parking,
            ResultScreenButton.RoadMarkings -> {
                // Finishing without launching anything returns the user to whichever activity lies
                // beneath this one in the back stack.
                act.finish()
            }
            ResultScreenButton.TrafficLight -> {
                // setIntroComplete runs before the purchase screen is launched and before this
                // activity finishes.
                OnboardingActivity.setIntroComplete(act)
                BuyPremiumActivity.launcher.start(act = act, sourceScreen = "onboarding", PremiumSource.Onboarding)
                act.finish()
            }
            ResultScreenButton.AiAiExam,
            ResultScreenButton.InternalDamage,
            ResultScreenButton.StraightRoadExam -> {
                act.finish()
            }
            ResultScreenButton.Tickets,
            ResultScreenButton.NextTicket -> {
                // A saved test of another type, or no saved test, leaves exist null, so counting
                // starts from ticket 1.
                val exist = testRepository.data as? ExamSavedTestData
                val nextTicket = exist?.startAt ?: 1
                val nextAfterExit = run {
                    // Wraps after the last ticket. With startAt 5 the next ticket is 6, and when
                    // startAt equals the last ticket's page the next ticket is 1.
                    if (nextTicket != ticketsRepository.tickets.last().page) nextTicket + 1 else 1
                }
                // A non-purchaser continues only while the next ticket is at most examLvl3.
                // Otherwise the purchase screen opens and this activity is not finished, so
                // backing out of the purchase screen lands here again.
                if (billingRepository.isPurchased || nextAfterExit <= SessionLimits.instance.examLvl3)
                {// Премиум пользователи не лимитируются
                    // Analytics is recorded here only when the ticket actually starts, whereas
                    // ParkingTickets records it before its limit check.
                    ExamAnalytics.instance.trackScreenName("results_next")
                    testStarter.startTicket(act, ticketsRepository, nextAfterExit)
                    act.finish()
                }
                else {
                    BuyPremiumActivity.launcher.start(act, "results_next_test", PremiumSource.Common)
                }
            }
            ResultScreenButton.AuTickets -> {
                ExamAnalytics.instance.trackScreenName("results_solve_again")
                testStarter.startQuestions(act)
                act.finish()
            }
            ResultScreenButton.ExcessSpeedTickets -> {
                ExamAnalytics.instance.trackScreenName("results_next")
                val test = testRepository.data as? ExpressTestSavedTestData
                // expressStatus is null when the saved data is not express data, and that null is
                // passed on to startExpress.
                testStarter.startExpress(act, test?.expressStatus)
                act.finish()
            }
            ResultScreenButton.InternalDamageTickets -> {
                ExamAnalytics.instance.trackScreenName("results_solve_again")
                val test = testRepository.data as? TeoryTestSavedTestData
                // Without theory data the defaults apply: 20 questions, errorsCount 0, hints on,
                // no shuffling and no time.
                val testSettings = ExamSettings(
                    questionsCount = test?.questionsCount ?: 20,
                    errorsCount = test?.errorsCount ?: 0,
                    showHints = test?.showHints ?: true,
                    shuffleAnswers = test?.shuffleAnswers ?: false,
                    time = test?.time
                )
                testStarter.startCustomTest(act, testSettings)
                act.finish()
            }
            ResultScreenButton.AiAiTickets -> {
                ExamAnalytics.instance.trackScreenName("results_next")
                testStarter.resetAndStart(act)
                act.finish()
            }
            ResultScreenButton.StraightRoadTickets -> {
                QuizActivity.launch(act, "result_screen_next")
                act.finish()
            }
            ResultScreenButton.ParkingTickets -> {
                ExamAnalytics.instance.trackScreenName("results_next")
                val test = testRepository.data as? ThemeTestsSavedTestData
                // Wraps by theme count: with 10 themes, theme 3 leads to 4 and theme 10 leads back
                // to 1.
                val nextTicket = test?.themeCurrent ?: 1
                val nextAfterExit = run {
                    if (nextTicket != themesRepository.themes.size) nextTicket + 1 else 1
                }
                // Same gate as for tickets, but measured against examLvl5.
                if (billingRepository.isPurchased || nextAfterExit <= SessionLimits.instance.examLvl5)
                {
                    testStarter.startSelected(act, nextAfterExit, themesRepository.questionIds(nextAfterExit))
                    act.finish()
                }
                else {
                    BuyPremiumActivity.launcher.start(act, "results_next_test", PremiumSource.Common)
                }
            }
            ResultScreenButton.RoadMarkingsTickets
            -> {
                ExamAnalytics.instance.trackScreenName("results_next")
                val test = testRepository.data as? ThemePartTestsSavedTestData
                val currentTheme = test?.themeNumber ?: 1
                val currentPart = test?.themePartNumber ?: 1
                // Flattens every theme's parts into (theme number, part number) pairs in
                // repository order; map is used here only for the side effect of add.
                val list = mutableListOf<Pair<Int, Int>>()
                themesRepository.themes.map {
                    it.parts.map { part ->
                        list.add(it.number to part.number)
                    }
                }
                // nextElement receives the current pair, which is (1, 1) when no theme-part data
                // is saved.
                val nextTicket = list.nextElement(currentTheme to currentPart)
                // The limit checks only the theme number, so every part of an allowed theme
                // passes.
                if (billingRepository.isPurchased || nextTicket.first <= SessionLimits.instance.examLvl5)
                {
                    // first throws NoSuchElementException when no theme or part carries the chosen
                    // numbers, so nextTicket has to be one of the pairs built above.
                    val theme = themesRepository.themes.first { it.number == nextTicket.first }
                    val part = theme.parts.first { it.number == nextTicket.second }
                    testStarter.startRange(act, nextTicket.first, nextTicket.second, part.questionIds.map { it.toInt() })
                    act.finish()
                }
                else {
                    BuyPremiumActivity.launcher.start(act, "results_next_test", PremiumSource.Common)
                }
            }
            ResultScreenButton.HazardPerceptionTickets -> {
                // Clip ids are taken in storage order. The saved tests list must be non-empty,
                // because first() throws otherwise.
                val ids = hazardClipsListStorage.clipList.map { it.clipId }
                val currentIndex = hazardTestDataStorage.data.tests.first().number
                val nextIndex = ids.nextElement(currentIndex)

                // A non-purchaser may start the next clip only when its id is 1.
                if (billingRepository.isPurchased || nextIndex == 1) {
                    // When startHazardClip returns false, a full download is launched on the io
                    // dispatcher in a new CoroutineScope that is not tied to this activity, so it
                    // keeps running after finish. The activity finishes in either case.
                    if (!testStarter.startHazardClip(act, "result_screen_next", nextIndex, hazardTestDataStorage, hazardFileDownloadRepository, hazardClipsListStorage)) {
                        CoroutineScope(DispatcherProvider.io).launch { hazardMainDataStorage.update(downloadAll = true) }
                    }
                    act.finish()
                }
                else {
                    BuyPremiumActivity.launcher.start(act, "results_next_test", PremiumSource.HazardPerception)
                }
            }
            ResultScreenButton.HazardPerceptionTopicsPremium -> {
                if (billingRepository.isPurchased) {
                    // 14 случайных роликов
                    val ids = hazardClipsListStorage.clipList.shuffled().take(14).map { it.clipId }
                    if (!testStarter.startHazardClips(act, "result_screen_again", ids, hazardTestDataStorage, hazardFileDownloadRepository, hazardClipsListStorage)) {
                        CoroutineScope(DispatcherProvider.io).launch { hazardMainDataStorage.update(downloadAll = true) }
                    }
                    act.finish()
                }
                else {
                    BuyPremiumActivity.launcher.start(act, "results_next_test", PremiumSource.HazardPerception)
                }
            }
            ResultScreenButton.FullExamAgain,
            ResultScreenButton.FullExamRepeat -> {
                // Unlike NextTicket, this restarts at the same startAt without advancing.
                val exist = testRepository.data as? ExamSavedTestData
                testStarter.startTicket(act, ticketsRepository, exist?.startAt ?: 1)
                act.finish()
            }
            ResultScreenButton.ExcessSpeedExamAgain -> {
                // Rebuilds question objects from the saved ids so the repeat uses the same
                // questions; data must be non-null here because of the !! operator.
                val questions = testRepository.data!!.questions.map { questionsProvider.getQuestion(it.questionId) }
                testStarter.startQuestions(act, questions)
                act.finish()
            }
            ResultScreenButton.ExcessSpeedExamAgein -> {
                // No question list is passed, so startQuestions runs with its own default.
                testStarter.startQuestions(act)
                act.finish()
            }
            ResultScreenButton.InternalDamageExamAgain -> {
                val test = testRepository.data as? TeoryTestSavedTestData
                val testSettings = ExamSettings(
                    questionsCount = test?.questionsCount ?: 20,
                    errorsCount = test?.errorsCount ?: 0,
                    showHints = test?.showHints ?: true,
                    shuffleAnswers = test?.shuffleAnswers ?: false,
                    time = test?.time
                )
                // Uses the same defaults as InternalDamageTickets, but also passes the saved
                // questions so the repeat reuses them.
                testStarter.startCustomTest(act, testSettings, questions = testRepository.data!!.questions.map { questionsProvider.getQuestion(it.questionId) })
                act.finish()
            }
            ResultScreenButton.ParkingExamAgain -> {
                val test = testRepository.data as? ThemeTestsSavedTestData
                // Restarts the saved theme, or theme 1 when no theme data is saved.
                testStarter.startSelected(act, test?.themeCurrent ?: 1, themesRepository.questionIds(test?.themeCurrent ?: 1))
                act.finish()
            }
            ResultScreenButton.AiAiExamAgain -> {
                testStarter.resetAndStart(act)
                act.finish()
            }
            ResultScreenButton.StraightRoadExamAgain -> {
                QuizActivity.launch(act, "result_screen_again")
                act.finish()
            }
            ResultScreenButton.HazardPerceptionExamAgain -> {
                val currentIndex = hazardTestDataStorage.data.tests.first().number
                // The Boolean result is ignored here, so no background download starts when the
                // clip cannot be started, unlike the "next" branch.
                testStarter.startHazardClip(act, "result_screen_again", currentIndex, hazardTestDataStorage, hazardFileDownloadRepository, hazardClipsListStorage)
                act.finish()
            }
            ResultScreenButton.RoadMarkingsExamAgain -> {
                val test = testRepository.data as? ThemePartTestsSavedTestData
                val themeNumber = test?.themeNumber ?: 1
                val partNumber = test?.themePartNumber ?: 1
                // Without saved data, theme 1 part 1 starts with an empty question list.
                val questions = test?.questions?.map { it.questionId } ?: emptyList()

                testStarter.startRange(act, themeNumber, partNumber, questions)
                act.finish()
            }
            ResultScreenButton.ResultShowError,
            ResultScreenButton.StartAgainShowError,
            ResultScreenButton.FullExamAgainShowError,
            ResultScreenButton.ExcessSpeedExamAgainShowError,
            ResultScreenButton.InternalDamageExamAgainShowError,
            ResultScreenButton.AiAiExamAgainShowError,
            ResultScreenButton.StraightRoadExamAgainShowError,
            ResultScreenButton.ParkingExamAgainShowError,
            ResultScreenButton.RoadMarkingsExamAgainShowError,
            ResultScreenButton.HazardPerceptionExamAgainShowError,
            ResultScreenButton.TicketsShowError,
            ResultScreenButton.AuTicketsShowError,
            ResultScreenButton.ThemesShowError,
            ResultScreenButton.ThemePartsShowError,
            ResultScreenButton.RandomExamShowError -> {
                // The activity is not finished, so the result screen stays beneath the test that
                // starts.
                testStarter.startTest(act)
            }
            ResultScreenButton.HazardPerception -> {
                // Opens the hazard perception screen with "exam_result" as its source, then closes
                // this one.
                HazardPerceptionActivity.launcher.start(act, "exam_result")
                act.finish()
            }
            ResultScreenButton.HazardPerceptionFreeError -> {
                // Both free error buttons open the same review from the hazard test storage and
                // leave this activity open.
                testStarter.startHazardReview(act, hazardTestDataStorage)
            }
            ResultScreenButton.HazardPerceptionFreePremiumError -> {
                testStarter.startHazardReview(act, hazardTestDataStorage)
            }
        }
    }

}
