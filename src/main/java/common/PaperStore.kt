package common

import android.content.Context
import androidx.core.content.edit
import org.fenromex.pdd.data.Question

/** The answer the user gave last to each question in the older papers (tickets), by question id. */
object PaperStore {
    private const val FILE = "paper_answers"

    val instance: PaperStore get() = this

    private fun store(ctx: Context) = ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    fun saveAnswer(question: Question, answer: Int, ctx: Context) {
        store(ctx).edit { putInt(question.ID.toString(), answer) }
    }

    /** The answer number saved for the question, null when it has not been answered. */
    fun answerFor(ctx: Context, questionId: Int): Int? =
        store(ctx).takeIf { it.contains(questionId.toString()) }?.getInt(questionId.toString(), 0)

    fun clear(ctx: Context?) {
        store(ctx!!).edit(commit = true) { clear() }
    }
}
