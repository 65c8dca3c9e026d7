package app.core

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/** The learning plan's preferences file. */
val Context.learningPlanDataStore: DataStore<Preferences> by preferencesDataStore("learning_plan")

/**
 * The learning plan's stored values: the exam date (last study date), the day the plan was set up,
 * the progress stored then, and per calendar day the question target, the learned count at the
 * day's start, the study time goal, and what was done (solved questions, seconds, mistakes).
 */
class ProgressStorage(private val dataStore: DataStore<Preferences>) {
    private val lastStudyDateKey = longPreferencesKey("last_study_date")
    private val lastUpdateDateKey = longPreferencesKey("last_update_date")
    private val lastActivityDateKey = longPreferencesKey("last_activity_date")
    private val planProgressKey = floatPreferencesKey("plan_progress")
    private val dailyGoalFinishedKey = booleanPreferencesKey("daily_goal_finished")

    // Per-day keys: prefix plus the day as yyyyMMdd.
    private val targetPrefix = "target_"
    private val startCountPrefix = "start_count_"
    private val goalSecondsPrefix = "goal_seconds_"
    private val solvedPrefix = "solved_"
    private val secondsPrefix = "seconds_"
    private val mistakesPrefix = "mistakes_"

    private fun day(date: Date): String = SimpleDateFormat("yyyyMMdd", Locale.US).format(date)

    private fun dayKey(prefix: String, date: Date) = intPreferencesKey(prefix + day(date))

    private fun dateFlow(key: Preferences.Key<Long>): Flow<Date?> =
        dataStore.data.map { prefs -> prefs[key]?.let { Date(it) } }.distinctUntilChanged()

    private fun intFlow(prefix: String, date: Date): Flow<Int?> {
        val key = dayKey(prefix, date)
        return dataStore.data.map { prefs -> prefs[key] }.distinctUntilChanged()
    }

    private suspend fun removePrefixes(vararg prefixes: String) {
        dataStore.edit { prefs ->
            prefs.asMap().keys.filter { key -> prefixes.any { key.name.startsWith(it) } }
                .forEach { prefs.remove(it) }
        }
    }

    fun observeLastStudyDate(): Flow<Date?> = dateFlow(lastStudyDateKey)

    suspend fun setLastStudyDate(date: Date) {
        dataStore.edit { it[lastStudyDateKey] = date.time }
    }

    /** The day the plan was last set up (setLastUpdateDate). */
    fun observeLastUpdateDate(): Flow<Date?> = dateFlow(lastUpdateDateKey)

    suspend fun setLastUpdateDate(date: Date) {
        dataStore.edit { it[lastUpdateDateKey] = date.time }
    }

    suspend fun setLastActivityDate(date: Date) {
        dataStore.edit { it[lastActivityDateKey] = date.time }
    }

    fun observePlanProgress(): Flow<Float> =
        dataStore.data.map { it[planProgressKey] ?: 0f }.distinctUntilChanged()

    suspend fun setPlanProgress(progress: Float) {
        dataStore.edit { it[planProgressKey] = progress }
    }

    /** The stored progress in whole percent. */
    fun observeMasteryPercent(): Flow<Int> = observePlanProgress().map { (it * 100).toInt() }

    fun observeDailyGoalFinished(): Flow<Boolean> =
        dataStore.data.map { it[dailyGoalFinishedKey] ?: false }.distinctUntilChanged()

    suspend fun setDailyGoalFinished(finished: Boolean) {
        dataStore.edit { it[dailyGoalFinishedKey] = finished }
    }

    /** A new day starts unfinished. */
    suspend fun resetDailyState() = setDailyGoalFinished(false)

    /** Drops the stored daily goals (targets, start counts, time goals) of every day. */
    suspend fun clear() = removePrefixes(targetPrefix, startCountPrefix, goalSecondsPrefix)

    /** Drops what was done on every day (solved questions, study time, mistakes). */
    suspend fun clearTodaySolves() = removePrefixes(solvedPrefix, secondsPrefix, mistakesPrefix)

    /** The day's question target (setQuestionTarget). */
    fun observeQuestionTarget(date: Date): Flow<Int?> = intFlow(targetPrefix, date)

    suspend fun setQuestionTarget(date: Date, count: Int) {
        dataStore.edit { it[dayKey(targetPrefix, date)] = count }
    }

    /** The learned count when the day started (setStartCount). */
    fun observeStartCount(date: Date): Flow<Int?> = intFlow(startCountPrefix, date)

    suspend fun setStartCount(date: Date, learned: Int) {
        dataStore.edit { it[dayKey(startCountPrefix, date)] = learned }
    }

    /** The day's study time goal in seconds (setGoalSeconds). */
    fun observeGoalSeconds(date: Date): Flow<Int?> = intFlow(goalSecondsPrefix, date)

    suspend fun setGoalSeconds(date: Date, seconds: Int) {
        dataStore.edit { it[dayKey(goalSecondsPrefix, date)] = seconds }
    }

    /** Questions solved on the day (updateDailySolvedQuestions), 0 when none. */
    fun observeSolvedQuestions(date: Date): Flow<Int> = intFlow(solvedPrefix, date).map { it ?: 0 }

    suspend fun updateDailySolvedQuestions(date: Date, solved: Int) {
        dataStore.edit { it[dayKey(solvedPrefix, date)] = solved }
    }

    /** All questions solved so far, over every day. */
    fun observeAnswerCount(): Flow<Int> = dataStore.data.map { prefs ->
        prefs.asMap().entries.filter { it.key.name.startsWith(solvedPrefix) }.sumOf { it.value as Int }
    }.distinctUntilChanged()

    fun observeStudySeconds(date: Date): Flow<Int> = intFlow(secondsPrefix, date).map { it ?: 0 }

    suspend fun addStudySeconds(date: Date, seconds: Int) {
        dataStore.edit { it[dayKey(secondsPrefix, date)] = (it[dayKey(secondsPrefix, date)] ?: 0) + seconds }
    }

    suspend fun addDailyStudyRecord(date: Date, mistakes: Int) {
        dataStore.edit { it[dayKey(mistakesPrefix, date)] = (it[dayKey(mistakesPrefix, date)] ?: 0) + mistakes }
    }

    /** The mistakes of each study day up to the given one, oldest first. */
    fun observeDailyStudyRecords(date: Date): Flow<List<DailyStudyRecordDto>> = dataStore.data.map { prefs ->
        val format = SimpleDateFormat("yyyyMMdd", Locale.US)
        prefs.asMap().entries
            .filter { it.key.name.startsWith(mistakesPrefix) && it.key.name.removePrefix(mistakesPrefix) <= day(date) }
            .sortedBy { it.key.name }
            .map { DailyStudyRecordDto(format.parse(it.key.name.removePrefix(mistakesPrefix))!!, it.value as Int) }
    }.distinctUntilChanged()

    /** Nothing in the app records mistakes or mastery per chapter, so these lists stay empty. */
    fun observeChapterMistakes(): Flow<List<ChapterMistakesDto>> = dataStore.data.map { emptyList() }

    fun observeChapterMastery(): Flow<List<ChapterMasteryDto>> = dataStore.data.map { emptyList() }
}
