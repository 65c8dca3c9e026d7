/*
 * Lets a picture be pinch-zoomed between 1x and 4x and, while zoomed, dragged with one finger.
 * Nothing in this class attaches zoomHandler, so touches reach it only once it is set as some
 * view's touch listener. Pinches and drags build up the zoom matrix, in view pixels. apply() then
 * composes it after a fit-center matrix it computes itself and writes the result as the image
 * matrix. Scale, last finger position and zoom are state that the scale callback and the touch
 * listener share.
 */
package app.core

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

/**
 * The full-screen question picture: two fingers zoom it (1x to 4x), one finger moves it while
 * zoomed. The touches come through [zoomHandler], which the picture dialog hands them to.
 */
class ZoomableImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatImageView(context, attrs) {
    /**
     * The current zoom factor, kept in 1..4. Exactly 1 means unzoomed, and the FIT_CENTER layout
     * is used.
     */
    private var scale = 1f
    /**
     * The last finger position; each ACTION_MOVE pans by the distance from here.
     */
    private var lastX = 0f
    private var lastY = 0f
    /**
     * The user's zoom and pan, applied after the fit matrix.
     */
    private val zoom = Matrix()

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // The scale is clamped before it is applied. For example, at 2x with scaleFactor 3 the
            // product 6 becomes 4, so postScale gets 4/2 = 2 about the focus point.
            val newScale = (scale * detector.scaleFactor).coerceIn(1f, 4f)
            zoom.postScale(newScale / scale, newScale / scale, detector.focusX, detector.focusY)
            scale = newScale
            // Back at 1x the matrix is cleared so that leftover pan is dropped and the image snaps
            // back to centered.
            if (scale == 1f) zoom.reset()
            apply()
            return true
        }
    })

    init {
        scaleType = ScaleType.FIT_CENTER
    }

    fun isZoomed(): Boolean = scale > 1f

    @SuppressLint("ClickableViewAccessibility")
    val zoomHandler = View.OnTouchListener { _, event ->
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
            }
            // A new finger restarts the reference point, so the next move does not jump.
            MotionEvent.ACTION_POINTER_DOWN -> {
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // The lifted pointer is at actionIndex. The reference moves to a finger that stays
                // down (index 1 if pointer 0 left, otherwise 0), so the next MOVE delta does not
                // jump.
                val keep = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(keep)
                lastY = event.getY(keep)
            }
            MotionEvent.ACTION_MOVE -> {
                // Panning happens only while zoomed and not during a pinch. The last position is
                // still updated below, so a pinch that ends does not cause a jump.
                if (isZoomed() && !scaleDetector.isInProgress) {
                    zoom.postTranslate(event.x - lastX, event.y - lastY)
                    apply()
                }
                lastX = event.x
                lastY = event.y
            }
        }
        // Every event is consumed, so the scale detector sees each gesture from start to end.
        true
    }

    private fun apply() {
        val fit = Matrix()
        val drawable = drawable
        // Without a drawable, or before layout, fit stays the identity.
        if (drawable != null && drawable.intrinsicWidth > 0 && width > 0) {
            // For example, in a 1080x1920 view a 540x480 image gives min(2, 4) = 2, then a
            // translate of (0, 480) to center it vertically.
            val fitScale = minOf(width.toFloat() / drawable.intrinsicWidth, height.toFloat() / drawable.intrinsicHeight)
            fit.setScale(fitScale, fitScale)
            fit.postTranslate((width - drawable.intrinsicWidth * fitScale) / 2, (height - drawable.intrinsicHeight * fitScale) / 2)
        }
        // postConcat applies zoom after fit, so pinch focus points and pan deltas act in view
        // coordinates.
        fit.postConcat(zoom)
        scaleType = if (scale == 1f) ScaleType.FIT_CENTER else ScaleType.MATRIX
        imageMatrix = fit
    }
}
