package common

import android.content.Context
import org.fenromex.pdd.data.Question

/** One exam ticket (paper): its number (from 1) and its questions' ids in order. */
class TicketData(val number: Int, val questionIds: IntArray) {
    /** The questions, in order. */
    fun loadQuestions(ctx: Context): Array<Question> {
        if (!QuestionRepository.hasData()) QuestionRepository.load(ctx)
        return questionIds.map { QuestionRepository.getQuestion(it) }.toTypedArray()
    }
}

/** The tickets that the main menu loaded (null: none yet), posted on the EventBus. */
class CachedDataEvent(val data: Array<TicketData>?)
