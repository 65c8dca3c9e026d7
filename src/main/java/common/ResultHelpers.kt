package common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.core.ScreenshotSaver
import app.core.StringIds

// Helpers of the older result screens: colours, sizes and the picture of a result to share.

/** This colour resource's colour. */
fun Int.resolveColor(ctx: Context): Int = ContextCompat.getColor(ctx, this)

/** This size in px, in dp. */
fun Int.pxToDp(): Int = (this / android.content.res.Resources.getSystem().displayMetrics.density).toInt()

/** A picture of the view as it is drawn now, on [background]. */
fun View.toBitmap(background: Int): Bitmap {
    val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    canvas.drawColor(background)
    draw(canvas)
    return bitmap
}

/** Saves the picture for other apps to read; null (and a message) when that fails. */
fun Bitmap.saveForSharing(ctx: Context): Uri? =
    ScreenshotSaver.instance.saveToUri(ctx, this) {
        Toast.makeText(ctx, StringIds.CANT_CREATE_IMAGE, Toast.LENGTH_LONG).show()
    }
