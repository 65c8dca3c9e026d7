package common

import android.content.Context
import androidx.core.content.edit
import org.fenromex.pdd.data.Question

/** The answer the user gave last to each question in the older papers (tickets), by question id. */
object PaperStore {
    private const val FILE = "paper_answers"
    private const val RECORD = "record_"

    val instance: PaperStore get() = this

    private fun store(ctx: Context) = ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    fun saveAnswer(question: Question, answer: Int, ctx: Context) {
        store(ctx).edit { putInt(question.ID.toString(), answer) }
    }

    /** The answer number saved for the question, null when it has not been answered. */
    fun answerFor(ctx: Context, questionId: Int): Int? =
        store(ctx).takeIf { it.contains(questionId.toString()) }?.getInt(questionId.toString(), 0)

    /** The best right answers in paper [paper] (from 1), 0 when none. */
    fun getRecord(ctx: Context?, paper: Int): Int = store(ctx!!).getInt(RECORD + paper, 0)

    fun saveRecord(ctx: Context?, paper: Int, rightAnswers: Int) {
        store(ctx!!).edit { putInt(RECORD + paper, rightAnswers) }
    }

    /** Paper [number] (from 1): the questions of ticket number - 1, in their order. */
    fun getPaper(number: Int): TicketData = TicketData(
        number,
        QuestionRepository.getAll().filter { it.bilet == number - 1 }.sortedBy { it.number }.map { it.ID }.toIntArray()
    )

    fun clear(ctx: Context?) {
        store(ctx!!).edit(commit = true) { clear() }
    }
}
