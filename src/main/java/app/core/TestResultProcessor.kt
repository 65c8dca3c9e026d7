package app.core

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Stores what a finished or left test achieved: the marathon, hard-questions and exam records, a
 * ticket's best count of right answers, and a theme's right and wrong answers. Answers given are
 * already counted in the statistics and the express levels as they were given.
 */
object TestResultProcessor {
    fun process(
        context: Context, expressHelper: ExpressHelper, statistics: StatsRepository, testMode: TestMode,
        testData: TestData, ticketsRepository: TicketsRepository, themesRepository: ThemesRepository,
    ) {
        val right = testData.questions.filter { it.isCorrect }.map { it.questionId }
        val wrong = testData.questions.filter { !it.isCorrect && it.answers.isNotEmpty() }.map { it.questionId }
        when (testMode) {
            TestMode.MarathonMode -> if (right.size > statistics.getMarathonRecord()) statistics.saveMarathonRecord(right.size)
            TestMode.HardMode -> if (right.size > statistics.getHardRecord()) statistics.saveHardRecord(right.size)
            TestMode.ExamMode -> statistics.updateSimulationRecord(right.size, testData.testTime)
            else -> {}
        }
        CoroutineScope(Dispatchers.IO).launch {
            when (testData) {
                is TicketTestState -> ticketsRepository.awaitTicketCount(testData.startAt, right.size)
                is ThemeTestStateAlt -> themesRepository.saveAnswers(testData.themeCurrent, right, wrong)
                is ThemePartSavedTestData -> themesRepository.saveAnswers(testData.themeNumber, right, wrong)
                is ThemeMistakesTestState -> themesRepository.saveAnswers(testData.themeNumber, right, wrong)
                else -> {}
            }
        }
    }
}
