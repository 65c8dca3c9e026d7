package common

import android.content.Context
import android.database.sqlite.SQLiteDatabase

/**
 * Brings the user's tables in polland_pdd.db up to date: each step runs once and is recorded in
 * the migrations table.
 */
object ExamMigrations {
    private val steps: List<Pair<Int, String>> = listOf(
        1 to "create table if not exists question_stats (question_id integer primary key, " +
            "right_count integer not null default 0, wrong_count integer not null default 0, last_answer_at integer)",
    )

    fun migrate(ctx: Context) = migrate(AppDatabase.get(ctx).writableDatabase)

    fun migrate(db: SQLiteDatabase) {
        db.execSQL("create table if not exists migrations (id integer primary key)")
        val done = HashSet<Int>()
        db.rawQuery("select id from migrations", null).use { c -> while (c.moveToNext()) done.add(c.getInt(0)) }
        for ((id, sql) in steps) {
            if (id in done) continue
            db.execSQL(sql)
            db.execSQL("insert into migrations (id) values (?)", arrayOf(id))
        }
    }
}
