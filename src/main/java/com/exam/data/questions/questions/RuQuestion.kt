/*
 * Holds one question with its right and offered answers and media, and flattens it into an Android
 * Parcel and back through the CREATOR companion. The parcel layout is id, text, comment, category,
 * the right answers, the offered answers, then the media, and createFromParcel must read in
 * exactly this order or every later field gets shifted data.
 */
package com.exam.data.questions.questions

import android.os.Parcel
import android.os.Parcelable
import com.exam.data.questions.Answer
import com.exam.data.questions.MediaInfo
import java.util.ArrayList

class RuQuestion(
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
        // Each list goes out as a count and then that many Answer records, so the reader knows how
        // many to consume; an empty list writes just 0.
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

    companion object CREATOR : Parcelable.Creator<RuQuestion> {
        override fun createFromParcel(parcel: Parcel): RuQuestion {
            val id = parcel.readInt()
            // A null text or comment comes back as null, since Parcel writes and reads null
            // strings.
            val text = parcel.readString()
            val comment = parcel.readString()
            val category = parcel.readInt()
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
            // The media record comes last, after both answer lists.
            val mediaInfo = MediaInfo.createFromParcel(parcel)
            return RuQuestion(
                id,
                text,
                comment,
                category,
                rightAnswers,
                answers,
                mediaInfo
            )
        }

        override fun newArray(size: Int): Array<RuQuestion?> {
            return arrayOfNulls(size)
        }
    }
}
