/*
 * Pairs a MediaType2 value with an optional asset path, can be sent through a Parcel, and decodes
 * the path's image in two passes. The type is parceled by its enum name. The bounds pass consumes
 * and closes its stream, so the pixel pass opens a fresh one.
 */
package com.exam.data.questions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Parcel
import android.os.Parcelable
import app.core.AppUtils
import app.core.MediaType2
import java.io.InputStream

class MediaInfo(@JvmField val mediaType: MediaType2, val mediaPath: String?) : Parcelable {
    /**
     * valueOf throws if the stored name matches no MediaType2 constant; the read order matches
     * writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        MediaType2.valueOf(parcel.readString()!!),
        parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(mediaType.name)
        dest.writeString(mediaPath)
    }

    /**
     * Loads the Bitmap stored at [mediaPath] in the assets, scaled to the screen width.
     *
     * @param context Context used to access the assets.
     */
    fun loadBitmap(context: Context): Bitmap {
        // Throws if mediaPath is null.
        val inputStream: InputStream = context.getAssets().open(mediaPath!!)
        val options: BitmapFactory.Options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        inputStream.use { BitmapFactory.decodeStream(it, null, options) }
        AppUtils.computeSampleSize(
            options,
            context.getResources().getDisplayMetrics().widthPixels,
            AppUtils.dpToPx(300)
        )
        options.inJustDecodeBounds = false
        // A new stream is needed because the bounds pass consumed and closed the first; a failed
        // decode throws.
        return context.getAssets().open(mediaPath!!).use { BitmapFactory.decodeStream(it, null, options)!! }
    }

    private class MediaInfoCreator : Parcelable.Creator<MediaInfo> {
        override fun createFromParcel(source: Parcel): MediaInfo {
            return MediaInfo(source)
        }

        override fun newArray(size: Int): Array<MediaInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MediaInfo> = MediaInfoCreator()

        fun createFromParcel(parcel: Parcel): MediaInfo = MediaInfo(parcel)
    }
}
