package common

import org.fenromex.pdd.data.Question

/** Whether an answer given in the older test screens is the question's right one. */
object AnswerChecker {
    /** [answer] is the number of the chosen answer (answers.number, from 1), -1 when none was chosen. */
    fun isCorrect(answer: Int, question: Question?): Boolean = question != null && answer == question.rightAnswer
}
