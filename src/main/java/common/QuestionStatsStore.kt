package common

import android.content.ContentValues
import android.content.Context

/**
 * Right and wrong answers per question, kept in the question_stats table of polland_pdd.db.
 */
class QuestionStatsStore private constructor(private val ctx: Context) {
    class Stat(val questionId: Int, val right: Int, val wrong: Int)

    private val stats = HashMap<Int, Stat>()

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
    }

    /** Questions whose last known count has more right answers than wrong. */
    fun progress(): Int = stats.values.count { it.right > it.wrong }

    fun reset(ctx: Context) {
        AppDatabase.get(ctx).writableDatabase.delete("question_stats", null, null)
        stats.clear()
    }

    companion object {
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
