package common

import android.content.Context

/**
 * The exam modes' records, read from the statistics preferences (STATICTICS_PREF) that the test
 * screen's statistics (app.core.StatsRepository) keep, under the same keys; and the questions
 * answered so far (DataCleaner writes them).
 */
object ExamResultStore {
    const val STATISTICS_PREFS = "STATICTICS_PREF"
    private const val MARATHON_RECORD = "user_marathon_record"
    private const val HARD_RECORD = "user_hard_questions_record"
    private const val SIMULATION_ANSWERS = "user_new_simulation_record_answers"
    private const val SIMULATION_TIME = "user_new_simulation_record_time"
    private const val DPS_RECORD = "user_dps_record"
    private const val FAILED_IDS = "FailedQuestions:Map"

    private fun statistics(ctx: Context) = ctx.getSharedPreferences(STATISTICS_PREFS, Context.MODE_PRIVATE)

    fun loadAnswered(ctx: Context): Set<Int> = DataCleaner.answered(ctx)

    /** Drops every record and the failed questions (the statistics were reset). */
    fun clear(ctx: Context) {
        statistics(ctx).edit().clear().commit()
    }

    /** The marathon record: right answers. */
    fun getMarathonScore(ctx: Context): Int = statistics(ctx).getInt(MARATHON_RECORD, 0)

    /** The exam simulation record: right answers (shown with its time). */
    fun getMarathonCount(ctx: Context): Int = statistics(ctx).getInt(SIMULATION_ANSWERS, 0)

    /** The exam simulation record's time, m:ss. */
    fun getSimulationTime(ctx: Context): String = statistics(ctx).getString(SIMULATION_TIME, "0:00")!!.trim()

    fun getDpsScore(ctx: Context): Int = statistics(ctx).getInt(DPS_RECORD, 0)

    /** The hard questions' record: right answers. */
    fun getErrorsCount(ctx: Context): Int = statistics(ctx).getInt(HARD_RECORD, 0)

    /** The questions last answered wrong, in the order kept ("1,2" or "[1, 2]"). */
    fun failedIds(ctx: Context): List<Int> =
        statistics(ctx).getString(FAILED_IDS, null)
            ?.removePrefix("[")?.removeSuffix("]")
            ?.split(',')?.mapNotNull { it.trim().toIntOrNull() }
            ?: emptyList()
}
