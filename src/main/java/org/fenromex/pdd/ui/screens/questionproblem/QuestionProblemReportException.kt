/*
 * Sends a user's complaint about a question to Crashlytics as a recorded non-fatal exception, with
 * the question id and reason in its message.
 */
package org.fenromex.pdd.ui.screens.questionproblem

import com.exam.data.questions.questions.Question
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics

/** A user's report of a problem with a question, sent as a non-fatal crash report. */
class QuestionProblemReportException(val questionId: Int, val reason: Reason) :
    Exception("Question $questionId: $reason") {

    /**
     * The reason's toString goes into the message. An object gives its bare name, as in "Question
     * 12: FirstTextIssue", and user text gives "Question 12: UserText(text=blurry)".
     */
    sealed class Reason {
        data object FirstMediaIssue : Reason()
        data object SecondMediaIssue : Reason()
        data object ThirdMediaIssue : Reason()
        data object FirstTextIssue : Reason()
        data object SecondTextIssue : Reason()
        data object ThirdTextIssue : Reason()
        data class UserText(val text: String) : Reason()
    }

    companion object {
        fun report(question: Question, reason: Reason) {
            Firebase.crashlytics.recordException(QuestionProblemReportException(question.id, reason))
        }
    }
}
