/*
 * Turns stored study data, the statistics progress and the current time into flows of plan
 * progress, daily records and a daily plan timer, and writes daily state back to storage. Most
 * reads pass straight through to ProgressStorage. Derived values are recomputed whenever any
 * source emits. Day-bound flows are keyed to the truncated current day through flatMapLatest, so a
 * day change resubscribes to that day's stored values. Building a timer can write a new day's
 * target, start count and goal seconds, and each distinct timer schedules or cancels the
 * today-task reminder.
 */
package app.core

import com.exam.data.services.push.LocalPushScheduler
import com.exam.data.services.push.LocalPushType
import java.util.Date
import kotlin.math.ceil
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach

class ProgressRepository(
    private val storage: ProgressStorage,
    private val statistics: StatsRepository,
    private val questionsProvider: QuestionsProvider,
    private val currentDateTime: CurrentDateTime,
    private val localPushScheduler: LocalPushScheduler
) : LearningPlanRepository {

    override fun getProgress(): Flow<Float> {
        // The merge only acts as a trigger: each emission rereads both dates and the current
        // statistics value, so the result does not depend on which source fired. Progress stays 0
        // until both the start and the last study date exist.
        return merge(storage.observeLastUpdateDate(), storage.observeLastStudyDate(), statistics.progressFlow).map {
            val startDate = storage.observeLastUpdateDate().first()
            val endDate = storage.observeLastStudyDate().first()
            val progress = statistics.progressFlow.value.toFloat()
            if (startDate != null && endDate != null) progress else 0f
        }.distinctUntilChanged()
    }

    override fun observeLastStudyDate(): Flow<Date?> = storage.observeLastStudyDate()

    /**
     * Emits true as soon as a last study date is stored.
     */
    override fun observeHasLastStudyDate(): Flow<Boolean> = storage.observeLastStudyDate().map { it != null }

    override suspend fun resetDailyGoalFinished() {
        storage.setDailyGoalFinished(false)
    }

    override suspend fun updateLastStudyDate(date: Date) {
        storage.setLastStudyDate(date)
    }

    override fun observeChapterMistakes(): Flow<List<ChapterMistakesDto>> = storage.observeChapterMistakes()

    /**
     * The date is taken once, when the flow is created, not from currentDateTime.
     */
    override fun observeDailyStudyRecords(): Flow<List<DailyStudyRecordDto>> =
        storage.observeDailyStudyRecords(Date())

    override suspend fun addDailyStudyRecord(mistakes: Int) {
        // Records are stored under the current value of the shared clock, as are the
        // solved-question and study-second updates below.
        storage.addDailyStudyRecord(currentDateTime.time.value, mistakes)
    }

    override suspend fun updateTodaySolvedQuestions(solvedQuestions: Int) {
        storage.updateDailySolvedQuestions(currentDateTime.time.value, solvedQuestions)
    }

    override fun observePlanProgress(): Flow<Float> {
        return combine(
            storage.observePlanProgress(),
            storage.observeLastUpdateDate(),
            storage.observeLastStudyDate(),
            currentDateTime.time
        ) { planProgress, startDate, lastDate, now ->
            if (startDate != null && lastDate != null) {
                // The ratio branch runs only while today is strictly before the last study day; on
                // or after that day the result is 1.
                if (truncateToDayMillis(now) != truncateToDayMillis(lastDate)
                    && truncateToDayMillis(now) <= truncateToDayMillis(lastDate)
                ) {
                    // Example: start on day 0, last day 10, now day 4, stored planProgress 0.2
                    // gives 4/10 + 0.2 = 0.6.
                    val totalDays = truncateToDayMillis(lastDate) - truncateToDayMillis(startDate)
                    val completedDays = truncateToDayMillis(now) - truncateToDayMillis(startDate)
                    (completedDays.toFloat() / totalDays + planProgress)
                        .coerceIn(0f, 1f)
                } else {
                    1f
                }
            } else {
                0f
            }
        }.distinctUntilChanged()
    }

    override fun observeChapterMastery(): Flow<List<ChapterMasteryDto>> {
        return storage.observeChapterMastery()
    }

    override suspend fun clearDrafts() {
        storage.clear()
    }

    override suspend fun updateDailyState() {
        storage.clear()
        // Records the current statistics progress as the plan baseline and now as the update date
        // that observePlanProgress and getProgress treat as the plan start.
        storage.setPlanProgress(statistics.progressFlow.value.toFloat())
        storage.setLastUpdateDate(currentDateTime.time.value)
        storage.resetDailyState()

        ExamAnalytics.instance.incrementPlanSetupCount()
        ExamAnalytics.instance.logPlanGoalEnter(
            observeLastStudyDate().first()?.truncateToDay()?.let {
                // Logs the whole days from today to the last study day, or 0 when none is stored.
                AppUtils.wholeDays(it.time - Date().truncateToDay().time).toInt()
            } ?: 0
        )
    }

    override suspend fun updateLastActivityDate() {
        storage.setLastActivityDate(Date())
    }

    override fun observeAnswerCount(): Flow<Int> = storage.observeAnswerCount()

    override fun observeSuccessCount(): Flow<Int> = storage.observeMasteryPercent()

    override suspend fun clearTodaySolves() {
        storage.clearTodaySolves()
    }

    override fun observeLastUpdateDate(): Flow<Date?> = storage.observeLastUpdateDate()

    override fun observeExamPassed(): Flow<Boolean> = storage.observeDailyGoalFinished()

    override suspend fun saveSeconds(seconds: Int) {
        storage.addStudySeconds(currentDateTime.time.value, seconds)
    }

    /**
     * distinctUntilChanged stops clock ticks within one day from resubscribing; flatMapLatest
     * switches to the new day's seconds at midnight.
     */
    override fun observeStudySeconds(): Flow<Int> = currentDateTime.time.map { it.truncateToDay() }
        .distinctUntilChanged().flatMapLatest { storage.observeStudySeconds(it) }

    override fun observePlanParams(): Flow<PlanTimer> = currentDateTime.time.map {
        it.truncateToDay()
    }.distinctUntilChanged().flatMapLatest { date ->
        merge(
            statistics.progressFlow,
            storage.observeLastStudyDate(),
            storage.observeStartCount(date),
            storage.observeQuestionTarget(date),
            storage.observeGoalSeconds(date)
        ).map {
            // Emitted values are ignored; any change rebuilds the whole timer for the keyed day.
            planTimer(date)
        }
    }.distinctUntilChanged().onEach { timer ->
        if (timer.working) {
            localPushScheduler.scheduleTodayTaskReminder(
                if (timer.enabled) {
                    true
                } else {
                    null
                }
            )
        } else {
            localPushScheduler.cancel(LocalPushType.TodayTaskReminder)
        }
    }

    private suspend fun planTimer(date: Date): PlanTimer {
        // Without a target date a fixed default goal is used.
        val last = storage.observeLastStudyDate().first() ?: return PlanTimer(
            storage.observeSolvedQuestions(Date()).first(), 20, storage.observeStartCount(date).first() ?: 0, 300, false
        )
        // Once the last study day has passed, the daily goal is marked finished (the exam-passed
        // question) unless the plan was set up after that day (the answer), and an all-zero timer
        // is returned.
        return if (truncateToDayMillis(Date()) > truncateToDayMillis(last)) {
            // A missing update date also counts as set up on or before the last study day.
            if (storage.observeLastUpdateDate().first().let { it == null || truncateToDayMillis(it) <= truncateToDayMillis(last) }) storage.setDailyGoalFinished(true)
            PlanTimer(0, 0, 0, 0, false)
        } else {
            val startCount = storage.observeStartCount(date).first() ?: 0
            // Clamped so the count never goes negative if fewer questions are learned than at the
            // day's start.
            val solved = (statistics.successIds.size - startCount).coerceAtLeast(0)
            // Target and goal seconds stored for the day mean the plan was already computed, so it
            // is reused with solved counted from that day's start count.
            val target = storage.observeQuestionTarget(date).first()
            val goalSeconds = storage.observeGoalSeconds(date).first()
            if (target != null && goalSeconds != null) {
                PlanTimer(solved, target, startCount, goalSeconds, true)
            } else {
                // No goal stored for this day yet: spread the remaining questions over the remaining days.
                val days = AppUtils.wholeDays(truncateToDayMillis(last) - truncateToDayMillis(date))
                // Integer division spreads the unlearned questions over the days left, at least 1.
                // Example: 400 questions, 100 learned, 10 days left gives 300 / 10 = 30 per day.
                val count = (questionsProvider.getAllQuestions().size - statistics.successIds.size) /
                        days.coerceAtLeast(1).toInt()
                // Storing target and start count makes later evaluations on the same day take the
                // stored branch.
                storage.setQuestionTarget(date, count)
                storage.setStartCount(date, statistics.successIds.size)
                val goal = when {
                    // Goal minutes by band: up to 10 questions 60% of the count, up to 20 50%, 21
                    // to 50 40%, above 50 a fixed 20. Example: 30 gives ceil(12.0) = 12 minutes,
                    // stored as 720 seconds; 8 gives ceil(4.8) = 5.
                    count <= 10 -> ceil(count * 0.6f).toInt()
                    count <= 20 -> ceil(count * 0.5f).toInt()
                    count > 50 -> 20
                    else -> ceil(count * 0.4f).toInt()
                }
                storage.setGoalSeconds(date, goal * 60)
                // The first timer of a day starts with zero solved and a zero start count, though
                // the start count just stored is the current learned total.
                PlanTimer(
                    0,
                    count,
                    0,
                    goal * 60,
                    true
                )
            }

        }
    }
}
