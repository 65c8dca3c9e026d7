/*
 * Represents one question with its answers and media, serialized to and from an Android Parcel.
 * The write side emits id, text, comment and category, then each answer list as a count followed
 * by its Answer records, then the media; the CREATOR companion reads the same sequence back into a
 * new UsaQuestion. Both sides must stay in step, since a Parcel carries no field names and any
 * mismatch shifts every later value.
 */
package com.exam.data.questions.questions

import android.os.Parcel
import android.os.Parcelable
import com.exam.data.questions.Answer
import com.exam.data.questions.MediaInfo
import java.util.ArrayList

class UsaQuestion(
    override val id: Int,
    override val text: String?,
    override val comment: String?,
    override val category: Int,
    override val rightAnswers: List<Answer>,
    override val answers: List<Answer>,
    override val mediaInfo: MediaInfo
) : Question() {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(text)
        parcel.writeString(comment)
        parcel.writeInt(category)
        // With one right answer this writes 1 and then that single record, and the offered answers
        // follow straight after.
        parcel.writeInt(rightAnswers.size)
        for (answer in rightAnswers) {
            answer.writeToParcel(parcel, flags)
        }
        parcel.writeInt(answers.size)
        for (answer in answers) {
            answer.writeToParcel(parcel, flags)
        }
        mediaInfo.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<UsaQuestion> {
        override fun createFromParcel(parcel: Parcel): UsaQuestion {
            val id = parcel.readInt()
            val text = parcel.readString()
            val comment = parcel.readString()
            val category = parcel.readInt()
            // This count decides how many Answer records the loop consumes before the next count
            // is read.
            val rightAnswersSize = parcel.readInt()
            val rightAnswers = ArrayList<Answer>(rightAnswersSize)
            for (i in 0 until rightAnswersSize) {
                rightAnswers += Answer.createFromParcel(parcel)
            }
            val answersSize = parcel.readInt()
            val answers = ArrayList<Answer>(answersSize)
            for (i in 0 until answersSize) {
                answers += Answer.createFromParcel(parcel)
            }
            val mediaInfo = MediaInfo.createFromParcel(parcel)
            return UsaQuestion(
                id,
                text,
                comment,
                category,
                rightAnswers,
                answers,
                mediaInfo
            )
        }

        /**
         * Returns an array of nulls sized as asked, as the Creator contract expects.
         */
        override fun newArray(size: Int): Array<UsaQuestion?> {
            return arrayOfNulls(size)
        }
    }
}
