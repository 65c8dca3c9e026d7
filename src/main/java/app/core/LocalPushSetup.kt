package app.core

import com.exam.data.services.push.LocalPushScheduler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn

/**
 * The local pushes the home screen sets up on each start: on the first launch the greeting and,
 * for an unpaid user, the third-day sale; the reminder three days after the last start; and,
 * while the screen lives, the plan's goals keep today's task reminder in step (the learning plan
 * schedules or cancels it as they change).
 */
class LocalPushSetup(
    private val appInfo: AppInfo,
    private val localPushScheduler: LocalPushScheduler,
    private val learningPlanRepository: LearningPlanRepository,
    private val lifecycleScope: CoroutineScope,
    private val billingRepository: BillingRepository,
) {
    operator fun invoke() {
        if (appInfo.isFirstLaunch()) {
            localPushScheduler.scheduleGreeting()
            if (!billingRepository.isPremium()) localPushScheduler.scheduleThirdDaySale()
        }
        localPushScheduler.scheduleReminder()
        learningPlanRepository.observePlanParams().launchIn(lifecycleScope)
    }
}
