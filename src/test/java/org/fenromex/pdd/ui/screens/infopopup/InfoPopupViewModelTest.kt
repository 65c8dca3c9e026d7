/*
 * Builds the streak popup's view model from real repositories over the shipped question database,
 * on a Default-dispatcher scope. It checks two outputs: the week's day statuses and the exam
 * status. Because that work runs on other threads, every check polls through await, idling the
 * main looper between tries. Before any streak is recorded, today shows as not passed and the exam
 * as inactive. Recording today's streak clears the first. Moving the last study date twenty days
 * ahead makes the exam active. Teardown cancels the scope, stopping every collector started in it.
 */
package org.fenromex.pdd.ui.screens.infopopup

import android.os.Looper
import app.core.AppInfo
import app.core.CurrentDateTime
import app.core.DatabaseHelper
import app.core.DayStatus
import app.core.ExamStatus
import app.core.ProvideInfoPopupRepositoryFactory
import app.core.ProvideLearningPlanDataStoreFactory
import app.core.ProvideLearningPlanRepositoryFactory
import app.core.ProvideProgressStorageFactory
import app.core.StandardQuestionRepository
import app.core.StatsRepository
import com.exam.data.services.push.LocalPushScheduler
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The daily streak popup: the streak's week and the exam status, as the learning plan stands. */
@RunWith(RobolectricTestRunner::class)
class InfoPopupViewModelTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * SupervisorJob keeps one failing child from cancelling the others, and Dispatchers.Default
     * runs the repositories' work off the main looper.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @After
    fun tearDown() = scope.cancel()

    /**
     * Re-checks condition about every 10 ms, idling the main looper each time so work posted there
     * can run. It gives up after 5000 ms and returns the last result, which the caller asserts.
     */
    private fun await(condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return condition()
    }

    @Test
    fun thePopupShowsTheWeekAndTheExamStatusOnceADateIsSet() {
        // The error callback rethrows, so a failed question load fails the test instead of leaving
        // an empty repository.
        val questions = StandardQuestionRepository(DatabaseHelper(app)).apply { loadQuestions(false) { throw it } }
        val stats = StatsRepository(app, questions)
        // One clock is shared by the plan repository and the view model, so both see the same
        // current date.
        val clock = CurrentDateTime(scope)
        val plan = ProvideLearningPlanRepositoryFactory.provideLearningPlanRepository(
            ProvideProgressStorageFactory.provideProgressStorage(ProvideLearningPlanDataStoreFactory.provideLearningPlanDataStore(app, questions)),
            stats, questions, clock, LocalPushScheduler(app),
        )
        val streak = ProvideInfoPopupRepositoryFactory.provideInfoPopupRepository(app, scope, AppInfo(app))
        val viewModel = InfoPopupViewModel(streak, clock, plan, stats)
        val state = viewModel.uiState
        // examStatus is collected in the test scope, as a screen would collect it, for the checks
        // that follow.
        state.examStatus.launchIn(scope)

        // With no streak recorded, exactly one day of the week, today, is expected to be not yet
        // passed.
        assertTrue(await { state.dailyStreakInfo.days.value.count { it.status == DayStatus.TodayNotPassed } == 1 })
        assertTrue(await { state.examStatus.value is ExamStatus.Inactive })

        // Records today in the streak; the callback's results are ignored, because only the
        // popup's state is checked.
        streak.getUserStreak(Date()) { _, _ -> }
        assertTrue(await { state.dailyStreakInfo.days.value.count { it.status == DayStatus.TodayNotPassed } == 0 })
        // Sets the plan's last study date 20 days past now, after which the view model is expected
        // to report the exam as active.
        runBlocking { plan.updateLastStudyDate(Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(20))) }
        assertTrue(await { state.examStatus.value is ExamStatus.Active })
    }
}
