package app.core

import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.core.ho0
import org.fenromex.pdd.ui.screens.buypremium.BuyPremiumActivity
import org.fenromex.pdd.ui.screens.hazardperception.HazardPerceptionActivity
import org.fenromex.pdd.ui.screens.onboarding.OnboardingActivity
import org.fenromex.pdd.ui.screens.quiz.screens.QuizActivity

/**
 * Maps each result-screen button to its next screen. Branches that move on finish the current
 * activity, while paywall and error branches keep it open.
 */
class ResultButtonHandler {

    fun onResultButtonClick(
        resultScreenButton: ResultScreenButton,
        act: AppCompatActivity,
        testStarter: TestLauncher,
        questionsProvider: QuestionsProvider,
        testRepository: TestRepository,
        hazardTestDataStorage: HazardTestDataStorage,
        hazardClipsListStorage: HazardClipsListStorage,
        hazardFileDownloadRepository: FileDownloadRepository,
        hazardMainDataStorage: HazardMainDataStorage,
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
                act.finish()
            }
            ResultScreenButton.TrafficLight -> {
                // Onboarding is marked completed before the paywall opens, so it counts as done
                // even if the purchase is skipped.
                OnboardingActivity.setCompleted(appPreferences(act))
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
                val exist = testRepository.getSavedTestData() as? ExamSavedTestData
                val nextTicket = exist?.startAt ?: 1
                val nextAfterExit = run {
                    // Wraps to ticket 1 only when the current ticket equals the last ticket's
                    // number, so a saved startAt of 40 with a last ticket numbered 40 gives 1,
                    // while 5 gives 6. With no saved exam data the current ticket counts as 1, so
                    // the next one is 2.
                    if (nextTicket != ticketsRepository.tickets.last().number) nextTicket + 1 else 1
                }
                // Without a purchase only tickets up to examLvl3 can be opened. Otherwise the
                // paywall opens and this activity is not finished, so closing the paywall returns
                // here.
                if (billingRepository.isPurchased || nextAfterExit <= SessionLimits.instance.examLvl3)
                {// Премиум пользователи не лимитируются
                    ExamAnalytics.instance.trackScreenName("results_next")
                    testStarter.startExam(act, ticketsRepository, startAt = nextAfterExit)
                    act.finish()
                }
                else {
                    BuyPremiumActivity.launcher.start(act, "results_next_test", PremiumSource.Common)
                }
            }
            ResultScreenButton.AuTickets -> {
                ExamAnalytics.instance.trackScreenName("results_solve_again")
                testStarter.startAuExam(act)
                act.finish()
            }
            ResultScreenButton.ExcessSpeedTickets -> {
                ExamAnalytics.instance.trackScreenName("results_next")
                val test = testRepository.getSavedTestData() as? ExpressTestSavedTestData
                testStarter.startExcessSpeedExam(act, startAt = test?.excessSpeedTestsSelectNumber)
                act.finish()
            }
            ResultScreenButton.InternalDamageTickets -> {
                ExamAnalytics.instance.trackScreenName("results_solve_again")
                val test = testRepository.getSavedTestData() as? TeoryTestSavedTestData
                val testSettings = TestSettings(
                    numberOfQuestions = test?.questionsLength ?: 20,
                    timeInMinutes = test?.testTime ?: 0,
                    displayCorrectAnswer = test?.displayCorrectAnswer ?: true,
                    displayAnswer = test?.displayAnswer ?: false,
                    questionTemplate = test?.questionTemplate
                )
                testStarter.startInternalDamageExam(act, testSettings)
                act.finish()
            }
            ResultScreenButton.AiAiTickets -> {
                ExamAnalytics.instance.trackScreenName("results_next")
                testStarter.startAiAiExam(act)
                act.finish()
            }
            ResultScreenButton.StraightRoadTickets -> {
                QuizActivity.launch(act, "result_screen_next")
                act.finish()
            }
            ResultScreenButton.ParkingTickets -> {
                ExamAnalytics.instance.trackScreenName("results_next")
                val test = testRepository.getSavedTestData() as? ThemeTestsSavedTestData
                val nextTicket = test?.themeCurrent ?: 1
                val nextAfterExit = run {
                    // Wraps by comparing with the number of themes rather than a theme number.
                    // With 10 themes, a current theme of 10 gives 1 and 4 gives 5.
                    if (nextTicket != themesRepository.themes.size) nextTicket + 1 else 1
                }
                if (billingRepository.isPurchased || nextAfterExit <= SessionLimits.instance.examLvl5)
                {
                    testStarter.startTheme(act, ticketNumber = nextAfterExit, totalIncrement = themesRepository.getTicketLength(test = nextAfterExit))
                    act.finish()
                }
                else {
                    BuyPremiumActivity.launcher.start(act, "results_next_test", PremiumSource.Common)
                }
            }
            ResultScreenButton.RoadMarkingsTickets
            -> {
                ExamAnalytics.instance.trackScreenName("results_next")
                val test = testRepository.getSavedTestData() as? ThemePartTestsSavedTestData
                val currentTheme = test?.themeNumber ?: 1
                val currentPart = test?.partNumber ?: 1
                // Builds every (theme, part) pair in repository order, so the next ticket can
                // cross into the following theme after its last part.
                val list = mutableListOf<Pair<Int, Int>>()
                themesRepository.themes.map {
                    it.parts.map { part ->
                        list.add(it.number to part.number)
                    }
                }
                val nextTicket = list.nextElement(currentTheme to currentPart)
                // The free limit checks only the theme of the next pair, not its part.
                if (billingRepository.isPurchased || nextTicket.first <= SessionLimits.instance.examLvl5)
                {
                    // first throws NoSuchElementException if the pair has no matching theme or
                    // part in the repository.
                    val theme = themesRepository.themes.first { it.number == nextTicket.first }
                    val part = theme.parts.first { it.number == nextTicket.second }
                    testStarter.startThemePart(act, theme = nextTicket.first, part = nextTicket.second, questions = part.questionIds)
                    act.finish()
                }
                else {
                    BuyPremiumActivity.launcher.start(act, "results_next_test", PremiumSource.Common)
                }
            }
            ResultScreenButton.HazardPerceptionTickets -> {
                val ids = hazardClipsListStorage.clipList.map { it.topicIndex }
                // first throws if the stored hazard test has no items.
                val currentIndex = hazardTestDataStorage.getTestData().items.first().startAt
                val nextIndex = ids.nextElement(currentIndex)

                // Without a purchase only the clip at index 1 is allowed.
                if (billingRepository.isPurchased || nextIndex == 1) {
                    // When showHazardTest returns false, the full download flag is set. The new
                    // CoroutineScope is not tied to this activity, so finish() below does not
                    // cancel it.
                    if (!testStarter.showHazardTest(act, "result_screen_next", nextIndex, hazardTestDataStorage, hazardFileDownloadRepository, hazardClipsListStorage)) {
                        CoroutineScope(ho0.b()).launch { hazardMainDataStorage.setDownloadAll(true) }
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
                    val ids = hazardClipsListStorage.clipList.shuffled().take(14).map { it.topicIndex }
                    if (!testStarter.issueHazardTest(act, "result_screen_again", ids, hazardTestDataStorage, hazardFileDownloadRepository, hazardClipsListStorage)) {
                        CoroutineScope(ho0.b()).launch { hazardMainDataStorage.setDownloadAll(true) }
                    }
                    act.finish()
                }
                else {
                    BuyPremiumActivity.launcher.start(act, "results_next_test", PremiumSource.HazardPerception)
                }
            }
            ResultScreenButton.FullExamAgain,
            ResultScreenButton.FullExamRepeat -> {
                val exist = testRepository.getSavedTestData() as? ExamSavedTestData
                testStarter.startExam(act, ticketsRepository, startAt = exist?.startAt ?: 1)
                act.finish()
            }
            ResultScreenButton.ExcessSpeedExamAgain -> {
                // !! throws if no test is saved. The same questions are restarted in their saved
                // order.
                val questions = testRepository.getSavedTestData()!!.questions.map { questionsProvider.getById(it.questionId) }
                testStarter.startQuestions(act, questions)
                act.finish()
            }
            ResultScreenButton.ExcessSpeedExamAgein -> {
                testStarter.startRandomExam(act)
                act.finish()
            }
            ResultScreenButton.InternalDamageExamAgain -> {
                val test = testRepository.getSavedTestData() as? TeoryTestSavedTestData
                val testSettings = TestSettings(
                    numberOfQuestions = test?.questionsLength ?: 20,
                    timeInMinutes = test?.testTime ?: 0,
                    displayCorrectAnswer = test?.displayCorrectAnswer ?: true,
                    displayAnswer = test?.displayAnswer ?: false,
                    questionTemplate = test?.questionTemplate
                )
                // Settings come from the saved theory data with defaults, but the questions need a
                // saved test and throw without one.
                testStarter.startInternalDamageExamWithQuestions(act, testSettings, questions = testRepository.getSavedTestData()!!.questions.map { questionsProvider.getById(it.questionId) })
                act.finish()
            }
            ResultScreenButton.ParkingExamAgain -> {
                val test = testRepository.getSavedTestData() as? ThemeTestsSavedTestData
                // Restarts the same theme, or theme 1 when nothing is saved.
                testStarter.startTheme(act, ticketNumber = test?.themeCurrent ?: 1, totalIncrement = themesRepository.getTicketLength(test = test?.themeCurrent ?: 1))
                act.finish()
            }
            ResultScreenButton.AiAiExamAgain -> {
                testStarter.startAiAiExamAgain(act)
                act.finish()
            }
            ResultScreenButton.StraightRoadExamAgain -> {
                testStarter.startStraightRoadExamAgain(act)
                act.finish()
            }
            ResultScreenButton.HazardPerceptionExamAgain -> {
                val currentIndex = hazardTestDataStorage.getTestData().items.first().startAt
                testStarter.showHazardTest(act, "result_screen_again", currentIndex, hazardTestDataStorage, hazardFileDownloadRepository, hazardClipsListStorage)
                act.finish()
            }
            ResultScreenButton.RoadMarkingsExamAgain -> {
                val test = testRepository.getSavedTestData() as? ThemePartTestsSavedTestData
                val themeNumber = test?.themeNumber ?: 1
                val partNumber = test?.partNumber ?: 1
                // With no saved part test, the part starts from an empty id list.
                val questions = test?.questions?.map { it.questionId } ?: emptyList()

                testStarter.startThemePart(act, theme = themeNumber, part = partNumber, questions = questions)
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
                // The activity is not finished, so back from the errors screen returns to these
                // results.
                testStarter.showErrors(act)
            }
            ResultScreenButton.HazardPerception -> {
                HazardPerceptionActivity.launcher.start(act, "exam_result")
                act.finish()
            }
            // Neither hazard error branch finishes the activity, so the result screen stays under
            // the errors.
            ResultScreenButton.HazardPerceptionFreeError -> {
                testStarter.showHazardErrors(act, hazardTestDataStorage)
            }
            ResultScreenButton.HazardPerceptionFreePremiumError -> {
                testStarter.showHazardErrors(act, hazardTestDataStorage)
            }
        }
    }

}
