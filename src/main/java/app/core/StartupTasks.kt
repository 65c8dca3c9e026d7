package app.core

import android.app.Application
import androidx.core.app.NotificationManagerCompat
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Sends the user's attributes on each start of the home screen and after the policy is accepted:
 * the analytics user properties (paid, days since install, favourites, solved share, the price
 * test's variation, the daily streak, push permission, the plan's state) and the daily streak to
 * the leaderboard account.
 */
class StartupTasks(
    private val app: Application,
    private val billingRepository: BillingRepository,
    private val leaderboardRepository: LeaderboardRepository2,
    private val infoPopupRepository: InfoPopupRepository,
    private val experimentVariants: ExperimentVariants,
    private val appInfo: AppInfo,
    private val statistics: StatsRepository,
    private val questionsProvider: QuestionsProvider,
    private val testResultRepository: TestResultRepository,
    private val notificationSettings: NotificationSettings,
    private val learningPlanRepository: LearningPlanRepository,
) {
    fun send() {
        val streak = infoPopupRepository.streakAt(Date())
        with(ExamAnalytics) {
            setPaid(billingRepository.isPremium())
            setDaysFromStart(appInfo.daysSinceInstall())
            setFavoritesCount(testResultRepository.getFavoriteIds().size)
            val total = questionsProvider.getAllQuestions().size
            if (total > 0) setPercentSolved(statistics.successIds.size * 100 / total)
            setUserStringProperty(AbTest.PriceTest.name, experimentVariants.getVariation(AbTest.PriceTest).name)
            setUserIntProperty("daily_streak", streak)
        }
        ScopeFactory.create(DispatcherProvider.io()).launch {
            ExamAnalytics.setPushPermission(
                NotificationManagerCompat.from(app).areNotificationsEnabled() && notificationSettings.pushNotificationsEnabled().first()
            )
            val examDate = learningPlanRepository.observeLastStudyDate().first()
            ExamAnalytics.logPlanChanged(
                when {
                    examDate == null -> "not_set"
                    examDate.before(Date().truncateToDay()) -> "exam_date_passed"
                    else -> "inprogress"
                }
            )
            if (examDate != null) {
                ExamAnalytics.logPlanGoalExit(TimeUnit.MILLISECONDS.toDays(examDate.time - Date().truncateToDay().time).toInt())
            }
            if (leaderboardRepository.isAvailable()) {
                leaderboardRepository.updateScore(streak, LeaderboardScore.Kind.DAILY_STREAK)
            }
        }
    }
}

/** The attributes' sender under the name the home and onboarding screens give it. */
typealias AttributesSender = StartupTasks
