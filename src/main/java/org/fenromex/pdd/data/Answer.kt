/*
 * Holds one answer option and flattens it into an Android Parcel; writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package org.fenromex.pdd.data

import android.os.Parcel
import android.os.Parcelable

data class Answer(
    val text: String,
    val questionId: Int,
    val number: Int,
    val media: String? = null
) : Parcelable {
    /**
     * Reads text, questionId, number and media in write order; a null text makes the !! throw.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()
    )

    override fun writeToParcel(out: Parcel, flags: Int): Unit = with(out) {
        writeString(text)
        writeInt(questionId)
        writeInt(number)
        writeString(media)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Answer> {
            override fun createFromParcel(parcel: Parcel) : Answer =
                Answer(parcel)

            override fun newArray(size: Int) : Array<Answer?> =
                arrayOfNulls(size)
        }
    }
}
