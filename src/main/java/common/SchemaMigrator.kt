package common

import android.content.Context

/**
 * Debug builds: checks that polland_pdd.db holds the tables and columns that the question readers
 * use, and runs ExamMigrations' steps when their tables are missing.
 */
object SchemaMigrator {
    val required: Map<String, List<String>> = mapOf(
        "questions" to listOf("id", "text", "comment", "category", "picture", "right_answer", "score", "advanced", "ticket", "number"),
        "answers" to listOf("id", "question_id", "number", "text", "picture", "is_right"),
        "feature_toggles" to listOf("name", "enabled", "value"),
    )

    fun run(ctx: Context) {
        val db = AppDatabase.get(ctx).writableDatabase
        ExamMigrations.migrate(db)
        val missing = ArrayList<String>()
        for ((table, columns) in required) {
            val present = HashSet<String>()
            db.rawQuery("pragma table_info($table)", null).use { c ->
                while (c.moveToNext()) present.add(c.getString(c.getColumnIndexOrThrow("name")))
            }
            columns.filterNot { it in present }.forEach { missing.add("$table.$it") }
        }
        check(missing.isEmpty()) { "${AppDatabase.NAME} lacks ${missing.joinToString()}" }
    }
}
