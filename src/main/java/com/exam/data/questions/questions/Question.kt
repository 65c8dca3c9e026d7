/*
 * Base for the question types, giving them a right-answer check that ignores order and a shuffled
 * answer list for display.
 */
package com.exam.data.questions.questions

import android.os.Parcelable
import com.exam.data.questions.Answer
import com.exam.data.questions.MediaInfo

abstract class Question : Parcelable {
    /**
     * No subclass parcels this, so it is empty after a round trip until shuffleAnswers runs again.
     */
    var displayAnswers = emptyList<Answer>()

    abstract val id: Int
    abstract val text: String?
    abstract val comment: String?
    abstract val category: Int
    abstract val rightAnswers: List<Answer>
    abstract val answers: List<Answer>
    abstract val mediaInfo: MediaInfo

    /**
     * Throws ClassCastException for any other subclass.
     */
    fun asPlQuestion() = this as PlQuestion

    fun isSameAsRightAnswers(selectedAnswers: List<Answer>) =
        selectedAnswers.size == rightAnswers.size &&
                selectedAnswers.all { answer -> rightAnswers.contains(answer) }

    fun shuffleAnswers() {
        displayAnswers = answers.shuffled()
    }
}
