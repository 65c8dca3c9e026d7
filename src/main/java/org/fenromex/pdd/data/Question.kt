/*
 * Models one exam question with its answers and converts it to and from a Parcel, where each
 * Answer's own parcel data follows a count of answers. AppFlavor checks choose the image and video
 * locations. loadBitmap decodes the question image from app assets at a reduced size through
 * computeInSampleSize, and isImageMissing calls loadBitmap, so it decodes the whole image to get
 * its answer.
 */
package org.fenromex.pdd.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import java.io.IOException
import common.AppFlavor
import core.DataRepository2
import app.core.dpToPx
import core.toDrawable

data class Question(
    var ID: Int,
    var text: String? = null,
    var comment: String? = null,
    var category: String? = null,
    var rightAnswer: Int = 0,
    var answers: Array<Answer> = emptyArray(),
    var media: String? = null,
    var score: Int = 0,
    var bilet: Int = 0,
    var number: Int = 0
) : Parcelable {
    /**
     * Opens one asset per answer, in answer order, from images/ plus that answer's media; an
     * IOException from any open propagates.
     */
    fun loadImages(ctx: Context) : List<Drawable> =
        ArrayList<Drawable>().apply { answers.forEachIndexed { index, _ ->
            add(ctx.assets.open("images/${answers[index].media}").toDrawable())
        } }

    /**
     * The first matching flavor check wins; e.g. with usesTicketNumberJpg, bilet 0 and number 4
     * give images/0105.jpg. The jpg and gif branches replace media's last extension and throw if
     * media is null.
     */
    val imagePath : String get() = when {
        AppFlavor.usesTicketNumberJpg() -> "images/" + String.format("%02d%02d", bilet+1, number+1) + ".jpg"
        AppFlavor.usesPlainMedia() -> "images/$media"
        AppFlavor.usesJpgExtension() -> "images/${media!!.substringBeforeLast(".")}.jpg"
        AppFlavor.usesGifExtension() -> "images/${media!!.substringBeforeLast(".")}.gif"
        AppFlavor.hasMediaPath() -> "images/$media"
        else -> error("Question media path not set")
    }

    /**
     * With usesPlainMedia a downloaded copy under filesDir/pl_videos is preferred, otherwise a
     * remote URL has .jpg replaced by .mp4; other flavors get an empty string.
     */
    fun videoUrl(ctx: Context) : String = when {
        AppFlavor.usesPlainMedia() ->
            if (DataRepository2.getInstance(ctx).isDownloaded(media!! to false))
                "${ctx.filesDir}/pl_videos/${media!!}"
            else
                "https://video.media-host.example/new/$media".replace(".jpg", ".mp4")
        AppFlavor.usesAssetVideo() -> "assets:///video/$media"
        else -> ""
    }

    fun loadBitmap(ctx: Context) : Bitmap? {
        val istr = try {
            ctx.assets.open(imagePath)
        } catch (e: IOException) {
            return null
        }

        val targetW = ctx.resources.displayMetrics.widthPixels

        val bmOptions = BitmapFactory.Options()
        // The first pass reads only the image dimensions into bmOptions, without allocating
        // pixels.
        bmOptions.inJustDecodeBounds = true
        istr.use { BitmapFactory.decodeStream(it, null, bmOptions) }
        // The target box is the screen width by 250 dp converted to pixels.
        bmOptions.inSampleSize = computeInSampleSize(bmOptions, targetW, 250.dpToPx)
        bmOptions.inJustDecodeBounds = false
        // use closed the first stream, so the asset is opened again for the real decode.
        val bitmap = ctx.assets.open(imagePath).use { BitmapFactory.decodeStream(it, null, bmOptions) }
        return bitmap
    }

    /**
     * Reads only the first answer, so an empty answers array throws.
     */
    val hasAnswerImage : Boolean get() = answers[0].media != null

    fun isImageMissing(ctx: Context) : Boolean {
        return loadBitmap(ctx) == null && media != "null"
    }

    /**
     * Mirrors writeToParcel; the answer count is read first, then the Array constructor reads that
     * many Answers.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        Array<Answer>(parcel.readInt()) { Answer.CREATOR.createFromParcel(parcel)},
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(out: Parcel, flags: Int): Unit = with(out) {
        writeInt(ID)
        writeString(text)
        writeString(comment)
        writeString(category)
        writeInt(rightAnswer)
        // The count tells the Parcel constructor how many Answers follow.
        writeInt( answers.size)
        answers.forEach { it.writeToParcel(out, flags) }
        writeString(media)
        writeInt(score)
        writeInt(bilet)
        writeInt(number)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR : Parcelable.Creator<Question> = object : Parcelable.Creator<Question> {
            override fun createFromParcel(parcel: Parcel) : Question = Question(parcel)

            override fun newArray(size: Int) : Array<Question?> = arrayOfNulls(size)
        }

        fun computeInSampleSize(options: BitmapFactory.Options,
                                reqWidth: Int, reqHeight: Int): Int {
            // Raw height and width of image
            val height = options.outHeight
            val width = options.outWidth
            var inSampleSize = 1

            if (height > reqHeight || width > reqWidth) {

                // Example: 1600 wide by 1000 tall against 400 by 250 gives halves 800 and 500; the
                // loop doubles 1 to 2 to 4 and stops when 500/4 drops below 250, so 4 is returned.
                val halfHeight = height / 2
                val halfWidth = width / 2

                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                // height and width larger than the requested height and width.
                while (halfHeight / inSampleSize >= reqHeight
                    && halfWidth / inSampleSize >= reqWidth) {
                    inSampleSize *= 2
                }
            }

            return inSampleSize
        }
    }
}
