/*
 * Holds an answer's text, question id, number and optional asset image path, and can travel
 * through a Parcel or kotlinx serialization. Parcel writing and the parcel constructor share one
 * field order. Equality and hashing cover all four fields. loadBitmap decodes the image in two
 * passes: bounds first, then pixels.
 */
package com.exam.data.questions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Parcel
import android.os.Parcelable
import app.core.AppUtils
import java.io.InputStream
import kotlinx.serialization.Serializable

@Serializable
class Answer(
    val text: String,
    val questionId: Int,
    val number: Int,
    val mediaPath: String? = null
) : Parcelable {

    /**
     * Reads fields in the order writeToParcel writes them; a null text throws here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()
    )

    /**
     * Loads the Bitmap stored at [mediaPath] in the assets, scaled to the screen width.
     *
     * @param context Context used to access the assets.
     */
    fun loadBitmap(context: Context): Bitmap {
        // Throws if mediaPath is null; this stream stays unread until the final decode.
        val inputStream: InputStream = context.getAssets().open(mediaPath!!)
        try {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            // The bounds pass uses its own stream so the first one is still at its start; with
            // inJustDecodeBounds set, only the sizes in options are filled.
            context.getAssets().open(mediaPath!!).use { BitmapFactory.decodeStream(it, null, options) }
            AppUtils.computeSampleSize(
                options,
                context.getResources().getDisplayMetrics().widthPixels,
                AppUtils.dpToPx(300)
            )
            options.inJustDecodeBounds = false
            // Throws if the image can't be decoded.
            return BitmapFactory.decodeStream(inputStream, null, options)!!
        } finally {
            inputStream.close()
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
        dest.writeInt(questionId)
        dest.writeInt(number)
        dest.writeString(mediaPath)
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is Answer) return false
        if (text != o.text) return false
        if (questionId != o.questionId) return false
        if (number != o.number) return false
        // Two null paths count as equal; a null path and a non-null one differ.
        if (if (mediaPath != null) mediaPath != o.mediaPath else o.mediaPath != null) return false
        return true
    }

    override fun hashCode(): Int {
        // With text hash h, questionId 2, number 3 and a null path, the result is
        // ((h*31+2)*31+3)*31.
        val result = ((text.hashCode() * 31 + questionId) * 31 + number) * 31
        return result + (mediaPath?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "Answer(text=$text, questionId=$questionId, number=$number, mediaPath=$mediaPath)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Answer> = AnswerCreator()

        fun createFromParcel(parcel: Parcel): Answer = Answer(parcel)
    }

    private class AnswerCreator : Parcelable.Creator<Answer> {
        override fun createFromParcel(source: Parcel): Answer {
            return Answer(source)
        }

        override fun newArray(size: Int): Array<Answer?> {
            return arrayOfNulls(size)
        }
    }
}
