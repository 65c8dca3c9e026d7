package common

import android.content.Context
import androidx.core.content.edit

/** The older exam screens' saved results per exam (the question reached); clean() drops them all. */
object ExamSessionCleaner {
    private const val FILE = "exam_sessions"

    private fun store(ctx: Context) = ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    fun saveResult(ctx: Context?, exam: Int, question: Int) {
        store(ctx!!).edit(commit = true) { putInt("exam_$exam", question) }
    }

    fun savedResult(ctx: Context, exam: Int): Int? =
        store(ctx).takeIf { it.contains("exam_$exam") }?.getInt("exam_$exam", 0)

    fun clean(ctx: Context?) {
        store(ctx!!).edit(commit = true) { clear() }
    }
}
