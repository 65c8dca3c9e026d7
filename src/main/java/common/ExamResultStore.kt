package common

import android.content.Context
import app.core.StatsRepository
import org.fenromex.pdd.DaggerAppComponent

/**
 * The exam modes' records, read from the statistics preferences (STATICTICS_PREF) that the test
 * screen's statistics (app.core.StatsRepository) keep, under the same keys; and the questions
 * answered so far (its right ones and its wrong ones).
 */
object ExamResultStore {
    const val STATISTICS_PREFS = "STATICTICS_PREF"
    private const val MARATHON_RECORD = "user_marathon_record"
    private const val HARD_RECORD = "user_hard_questions_record"
    private const val SIMULATION_ANSWERS = "user_new_simulation_record_answers"
    private const val SIMULATION_TIME = "user_new_simulation_record_time"
    private const val DPS_RECORD = "user_dps_record"
    private const val FAILED_IDS = "FailedQuestions:Map"
    private const val PASSED_PAPERS = "complete_tests_count"
    private const val PAPER_MISTAKES = "paper_mistakes_"
    private const val THEME_ERRORS = "Theme%d:Errors"
    private const val THEME_TOTAL = "Theme%d:Tatal"

    private fun statistics(ctx: Context) = ctx.getSharedPreferences(STATISTICS_PREFS, Context.MODE_PRIVATE)

    /** The test screen's statistics (the component's StatsRepository), which keep the right answers. */
    private fun stats(ctx: Context) =
        (ctx.examApp().generatedComponent() as DaggerAppComponent.AppComponentImpl).statsRepositoryProvider.get() as StatsRepository

    fun loadAnswered(ctx: Context): Set<Int> = failedIds(ctx).toSet() + stats(ctx).successIds

    /** Drops every record and the answered questions (the statistics were reset), through the test screen's statistics. */
    fun clear(ctx: Context) {
        stats(ctx).clearStats {}
    }

    /** The marathon record: right answers. */
    fun getMarathonScore(ctx: Context): Int = statistics(ctx).getInt(MARATHON_RECORD, 0)

    /** The exam simulation record: right answers (shown with its time). */
    fun getSimulationRecord(ctx: Context): Int = statistics(ctx).getInt(SIMULATION_ANSWERS, 0)

    /** The exam simulation record's time, m:ss. */
    fun getSimulationTime(ctx: Context): String = statistics(ctx).getString(SIMULATION_TIME, "0:00")!!.trim()

    fun getDpsScore(ctx: Context): Int = statistics(ctx).getInt(DPS_RECORD, 0)

    /** The hard questions' record: right answers. */
    fun getHardQuestionsRecord(ctx: Context): Int = statistics(ctx).getInt(HARD_RECORD, 0)

    fun saveMarathonRecord(ctx: Context?, rightAnswers: Int) {
        statistics(ctx!!).edit().putInt(MARATHON_RECORD, rightAnswers).apply()
    }

    fun saveHardQuestionsRecord(ctx: Context?, rightAnswers: Int) {
        statistics(ctx!!).edit().putInt(HARD_RECORD, rightAnswers).apply()
    }

    /** Keeps the exam simulation's result as its record when it has more right answers, or as many in less time. */
    fun saveSimulationResult(ctx: Context?, rightAnswers: Int, time: String) {
        val record = getSimulationRecord(ctx!!)
        val faster = getSimulationTime(ctx).let { it == "0:00" || time.trim().padStart(5) < it.padStart(5) }
        if (rightAnswers > record || rightAnswers == record && faster) {
            statistics(ctx).edit().putInt(SIMULATION_ANSWERS, rightAnswers).putString(SIMULATION_TIME, time).apply()
        }
    }

    /** The mistakes made in paper [paper] the last time it was solved. */
    fun savePaperMistakes(paper: Int, mistakes: Int, ctx: Context?) {
        statistics(ctx!!).edit().putInt(PAPER_MISTAKES + paper, mistakes).apply()
    }

    /** Counts one more paper solved with a passing result. */
    fun markPaperPassed(ctx: Context?) {
        statistics(ctx!!).edit().putInt(PASSED_PAPERS, getPassedPapers(ctx) + 1).apply()
    }

    fun getPassedPapers(ctx: Context): Int = statistics(ctx).getInt(PASSED_PAPERS, 0)

    /** Answers given to the questions of theme (category) [theme], as the test screen counts them. */
    fun getThemeAnswers(ctx: Context, theme: Int): Int = statistics(ctx).getInt(THEME_TOTAL.format(theme), 0)

    /** Wrong answers given to the questions of theme (category) [theme]. */
    fun getThemeErrors(ctx: Context, theme: Int): Int = statistics(ctx).getInt(THEME_ERRORS.format(theme), 0)

    /** The questions last answered wrong, in the order kept ("1,2" or "[1, 2]"). */
    fun failedIds(ctx: Context): List<Int> =
        statistics(ctx).getString(FAILED_IDS, null)
            ?.removePrefix("[")?.removeSuffix("]")
            ?.split(',')?.mapNotNull { it.trim().toIntOrNull() }
            ?: emptyList()
}
