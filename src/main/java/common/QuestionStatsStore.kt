package common

import android.content.ContentValues
import android.content.Context
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import ray.prawo_jazdy.R

/**
 * Right and wrong answers per question, kept in the question_stats table of polland_pdd.db; and
 * each question's knowledge level for express revision (0 don't know .. 3 know perfectly): the
 * right answers given in a row, a mistake sets it back to 0. The levels are the record that the
 * current express revision keeps (app.core.QuestionSelector, preferences "express_progress"), so
 * the older express screen shows the answers given in the current test screen.
 */
class QuestionStatsStore private constructor(private val ctx: Context) {
    class Stat(val questionId: Int, val right: Int, val wrong: Int)

    private val stats = HashMap<Int, Stat>()

    private val levels = ctx.getSharedPreferences(EXPRESS_PROGRESS, Context.MODE_PRIVATE)

    private fun read() {
        stats.clear()
        AppDatabase.get(ctx).readableDatabase.rawQuery(
            "select question_id, right_count, wrong_count from question_stats", null
        ).use { c -> while (c.moveToNext()) stats[c.getInt(0)] = Stat(c.getInt(0), c.getInt(1), c.getInt(2)) }
    }

    fun statFor(questionId: Int): Stat? = stats[questionId]

    fun record(questionId: Int, right: Boolean) {
        val old = stats[questionId] ?: Stat(questionId, 0, 0)
        val stat = if (right) Stat(questionId, old.right + 1, old.wrong) else Stat(questionId, old.right, old.wrong + 1)
        AppDatabase.get(ctx).writableDatabase.insertWithOnConflict(
            "question_stats", null,
            ContentValues().apply {
                put("question_id", questionId)
                put("right_count", stat.right)
                put("wrong_count", stat.wrong)
                put("last_answer_at", System.currentTimeMillis())
            },
            android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE
        )
        stats[questionId] = stat
        val inRow = if (right) levels.getInt(questionId.toString(), 0) + 1 else 0
        levels.edit(commit = true) { putInt(questionId.toString(), inRow) }
    }

    /** A right answer to the question. */
    fun addAttempt(questionId: Int) = record(questionId, true)

    /** The question's knowledge level, 0..3. */
    fun level(questionId: Int): Int = minOf(levels.getInt(questionId.toString(), 0), TOP_LEVEL)

    /** How many questions of the question database stand at [level]. */
    fun questionsCount(level: Int): Int = QuestionRepository.getAll().count { level(it.ID) == level }

    /** The counts of levels 3, 2, 1 and 0, in that order. */
    fun savedValues(): IntArray = IntArray(TOP_LEVEL + 1) { questionsCount(TOP_LEVEL - it) }

    /** How much of the question database is known: the mean level as a share of the top level, 0..1. */
    fun progress(): Float {
        val questions = QuestionRepository.getAll()
        if (questions.isEmpty()) return 0f
        return questions.sumOf { level(it.ID) }.toFloat() / (TOP_LEVEL * questions.size)
    }

    /** The colours of levels 3, 2, 1 and 0, in that order (a new array on each call). */
    fun colors(ctx: Context): IntArray = intArrayOf(
        ContextCompat.getColor(ctx, R.color.ExpressPerfect),
        ContextCompat.getColor(ctx, R.color.ExpressGood),
        ContextCompat.getColor(ctx, R.color.ExpressKnow),
        ContextCompat.getColor(ctx, R.color.ExpressDontKnow),
    )

    /** The colour of knowledge level [level] (0..3). */
    fun levelColor(ctx: Context, level: Int): Int = colors(ctx)[TOP_LEVEL - level]

    /** Shows [entries] as the slices of [chart], in [colors], around a hole of [holeRadius] percent. */
    fun setupPie(chart: PieChart, entries: List<PieEntry>, colors: IntArray, holeRadius: Float) {
        val dataSet = PieDataSet(entries, "")
        dataSet.setColors(*colors)
        chart.data = PieData(dataSet)
        chart.holeRadius = holeRadius
    }

    fun reset(ctx: Context) {
        AppDatabase.get(ctx).writableDatabase.delete("question_stats", null, null)
        stats.clear()
        levels.edit(commit = true) { clear() }
    }

    companion object {
        const val EXPRESS_PROGRESS = "express_progress"
        const val TOP_LEVEL = 3

        val instance: Companion get() = this

        @Volatile
        private var store: QuestionStatsStore? = null

        fun init(ctx: Context) {
            store = create(ctx)
        }

        fun create(ctx: Context): QuestionStatsStore =
            QuestionStatsStore(ctx.applicationContext).apply { read() }

        fun get(ctx: Context): QuestionStatsStore =
            store?.takeIf { it.ctx === ctx.applicationContext } ?: create(ctx).also { store = it }

        fun getInstance(ctx: Context): QuestionStatsStore = get(ctx)
    }
}
