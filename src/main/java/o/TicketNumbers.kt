package o

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import common.QuestionRepository
import ray.prawo_jazdy.R

/** Texts about the tickets: a phrase in them that acts as a link. */
object TicketNumbers {
    /** [text] with the first [phrase] in it clickable ([action]); unchanged when it lacks the phrase. */
    fun linkify(ctx: Context?, text: String, phrase: String, action: Runnable): CharSequence {
        val start = text.indexOf(phrase)
        if (start < 0) return text
        return SpannableString(text).apply {
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = action.run()
            }, start, start + phrase.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /** Where the question stands in the tickets: "Bilet 2, pytanie 5". */
    fun getLabel(ctx: Context, questionId: Int): String {
        val question = QuestionRepository.getQuestion(questionId)
        return ctx.getString(R.string.ticket_question_label, question.bilet + 1, question.number + 1)
    }

    /** The same, short: "2.5". */
    fun getShortLabel(ctx: Context, questionId: Int): String {
        val question = QuestionRepository.getQuestion(questionId)
        return ctx.getString(R.string.ticket_question_short_label, question.bilet + 1, question.number + 1)
    }
}
