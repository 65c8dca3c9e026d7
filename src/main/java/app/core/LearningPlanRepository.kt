package app.core

import java.util.Date
import kotlinx.coroutines.flow.Flow

/**
 * The learning plan: the exam date (the last study day), the plan's start and its daily goals, and
 * what was studied on each day. ProgressRepository keeps it in ProgressStorage.
 */
interface LearningPlanRepository {
    /** The stats progress (0..1) while both the plan start and the exam date are set, else 0. */
    fun getProgress(): Flow<Float>

    /** The exam date, null while none is chosen. */
    fun observeLastStudyDate(): Flow<Date?>

    fun observeHasLastStudyDate(): Flow<Boolean>

    suspend fun resetDailyGoalFinished()

    suspend fun updateLastStudyDate(date: Date)

    fun observeChapterMistakes(): Flow<List<ChapterMistakesDto>>

    fun observeDailyStudyRecords(): Flow<List<DailyStudyRecordDto>>

    suspend fun addDailyStudyRecord(mistakes: Int)

    suspend fun updateTodaySolvedQuestions(solvedQuestions: Int)

    /** The time share of the plan that has passed plus the progress stored when it was set up. */
    fun observePlanProgress(): Flow<Float>

    fun observeChapterMastery(): Flow<List<ChapterMasteryDto>>

    /** Drops the stored daily goals, so that they are worked out again for the current date. */
    suspend fun clearDrafts()

    /** Sets the plan up again from today (start date, stored progress, daily goals). */
    suspend fun updateDailyState()

    suspend fun updateLastActivityDate()

    fun observeAnswerCount(): Flow<Int>

    fun observeSuccessCount(): Flow<Int>

    suspend fun clearTodaySolves()

    /** The day the plan was last set up, null before the first setup. */
    fun observeLastUpdateDate(): Flow<Date?>

    /** Today's goals, recomputed once per calendar day. */
    fun observePlanParams(): Flow<PlanTimer>

    /** True once the exam date has passed (the plan is over and its daily goal finished). */
    fun observeExamPassed(): Flow<Boolean>

    /** Adds the seconds of a finished test to today's study time. */
    suspend fun saveSeconds(seconds: Int)

    /** Today's study time in seconds. */
    fun observeStudySeconds(): Flow<Int>
}
