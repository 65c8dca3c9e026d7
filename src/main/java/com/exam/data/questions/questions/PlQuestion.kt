/*
 * Holds one question with its right and offered answers, media, a score and an advancedQuestion
 * flag, and flattens it into an Android Parcel and back. writeToParcel and createFromParcel must
 * handle the fields in exactly the same order, so any field added, removed or reordered has to
 * change in both, or every later read gets shifted data.
 */
package com.exam.data.questions.questions

import android.os.Parcel
import android.os.Parcelable
import com.exam.data.questions.Answer
import com.exam.data.questions.MediaInfo
import java.util.ArrayList

class PlQuestion(
    override val id: Int,
    override val text: String?,
    override val comment: String?,
    override val category: Int,
    override val rightAnswers: List<Answer>,
    override val answers: List<Answer>,
    override val mediaInfo: MediaInfo,
    val score: Int,
    val advancedQuestion: Boolean
) : Question() {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(text)
        parcel.writeString(comment)
        parcel.writeInt(category)
        // Each answer list goes out as a count followed by that many Answer records, which tells
        // the reader how many records to consume; two right answers write 2 and then two records.
        parcel.writeInt(rightAnswers.size)
        for (answer in rightAnswers) {
            answer.writeToParcel(parcel, flags)
        }
        parcel.writeInt(answers.size)
        for (answer in answers) {
            answer.writeToParcel(parcel, flags)
        }
        mediaInfo.writeToParcel(parcel, flags)
        parcel.writeInt(score)
        // The flag is stored as an int, true as 1 and false as 0, because it is read back as true
        // for any nonzero value.
        parcel.writeInt(if (advancedQuestion) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<PlQuestion> {
        override fun createFromParcel(parcel: Parcel): PlQuestion {
            val id = parcel.readInt()
            val text = parcel.readString()
            val comment = parcel.readString()
            val category = parcel.readInt()
            val rightAnswersSize = parcel.readInt()
            val rightAnswers = ArrayList<Answer>(rightAnswersSize)
            for (i in 0 until rightAnswersSize) {
                // Reads the records in the order they were written, so the right answers keep
                // their order.
                rightAnswers += Answer.createFromParcel(parcel)
            }
            val answersSize = parcel.readInt()
            val answers = ArrayList<Answer>(answersSize)
            for (i in 0 until answersSize) {
                answers += Answer.createFromParcel(parcel)
            }
            val mediaInfo = MediaInfo.createFromParcel(parcel)
            val score = parcel.readInt()
            val advancedQuestion = parcel.readInt() != 0
            return PlQuestion(
                id,
                text,
                comment,
                category,
                rightAnswers,
                answers,
                mediaInfo,
                score,
                advancedQuestion
            )
        }

        /**
         * Returns a sized array of nulls, as Parcelable.Creator requires.
         */
        override fun newArray(size: Int): Array<PlQuestion?> {
            return arrayOfNulls(size)
        }
    }
}
