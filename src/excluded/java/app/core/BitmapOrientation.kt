/*
 * Reads a stored image's EXIF orientation and redraws a decoded bitmap so it appears upright.
 * readExif produces an ExifOrientation, which applyExif then takes as input. When applyExif
 * redraws, it recycles the bitmap it was given, so callers must always switch to the returned
 * bitmap.
 */
package app.core

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import androidx.exifinterface.media.ExifInterface

internal object BitmapOrientation {

    /**
     * Shared by every redraw; bitmap filtering smooths the pixels that the flip or rotation
     * resamples.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    fun readExif(
        mimeType: String,
        inputs: ImageStack,
        exif: ExifSource,
    ): ExifOrientation = if (ExifUtils.isSupported(exif, mimeType)) {
        val inputStream = ExifInputStream(inputs.peek().openStream())
        val raw = ExifInterface(inputStream)
        ExifOrientation(
            isFlipped = raw.isFlipped,
            degrees = raw.rotationDegrees,
        )
    } else {
        ExifOrientation.NONE
    }

    fun applyExif(
        source: Bitmap,
        exif: ExifOrientation,
    ): Bitmap {
        if (!exif.isFlipped && !ExifUtils.hasRotation(exif)) {
            return source
        }
        val matrix = Matrix()
        val px = source.width / 2f
        val py = source.height / 2f
        if (exif.isFlipped) {
            matrix.postScale(-1f, 1f, px, py)
        }
        if (ExifUtils.hasRotation(exif)) {
            matrix.postRotate(exif.degrees.toFloat(), px, py)
        }
        val bounds = RectF(0f, 0f, source.width.toFloat(), source.height.toFloat())
        matrix.mapRect(bounds)
        // Rotating about the centre can push the image off the canvas. A 400x300 bitmap turned 90
        // degrees about (200,150) maps to left 50, top -50, so it is shifted by (-50, 50) to start
        // at the origin.
        if (bounds.left != 0f || bounds.top != 0f) {
            matrix.postTranslate(-bounds.left, -bounds.top)
        }
        val target = if (ExifUtils.swapsDimensions(exif)) {
            Bitmap.createBitmap(source.height, source.width, BitmapConfigs.safeConfig(source))
        } else {
            Bitmap.createBitmap(source.width, source.height, BitmapConfigs.safeConfig(source))
        }
        val canvas = Canvas(target)
        canvas.drawBitmap(source, matrix, paint)
        source.recycle()
        return target
    }
}
