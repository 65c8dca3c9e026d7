/*
 * Keeps one question's id, text, comment, category, answer lists and media, and moves it through
 * an Android Parcel. writeToParcel lays the fields out in a fixed order, and the CREATOR companion
 * rebuilds the question by reading them back in that same order; changing one side without the
 * other misaligns every field that follows. The shuffled display order from the base class is not
 * written, so it starts empty after reading.
 */
package com.exam.data.questions.questions

import android.os.Parcel
import android.os.Parcelable
import com.exam.data.questions.Answer
import com.exam.data.questions.MediaInfo
import java.util.ArrayList

class UkQuestion(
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
        // Writing the size first lets createFromParcel presize its list and read exactly that many
        // Answer records; three answers write 3 and then three records.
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

    companion object CREATOR : Parcelable.Creator<UkQuestion> {
        override fun createFromParcel(parcel: Parcel): UkQuestion {
            val id = parcel.readInt()
            val text = parcel.readString()
            val comment = parcel.readString()
            val category = parcel.readInt()
            val rightAnswersSize = parcel.readInt()
            // The capacity comes from the count just read.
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
            return UkQuestion(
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
         * Supplies a null-filled array of the requested size for Parcelable.Creator.
         */
        override fun newArray(size: Int): Array<UkQuestion?> {
            return arrayOfNulls(size)
        }
    }
}
