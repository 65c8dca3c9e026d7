// Stand-in for MPAndroidChart's PieChart (the chart library is not served by the registry): draws
// the slices plainly as arcs around a hole, with no labels, legend or touch handling.
package com.github.mikephil.charting.charts

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.data.PieData

class PieChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var data: PieData? = null
        set(value) {
            field = value
            invalidate()
        }

    /** The hole in the middle, in percent of the radius. */
    var holeRadius = 50f

    var holeColor = Color.WHITE

    /** How much of the full circle the slices cover while an animation runs (0..1). */
    private var phase = 1f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val oval = RectF()

    /** Lets the slices grow from nothing to their full sweep. */
    fun animateXY(durationX: Int, durationY: Int, easing: Easing.EasingFunction) {
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = maxOf(durationX, durationY).toLong()
            interpolator = easing
            addUpdateListener {
                phase = it.animatedValue as Float
                invalidate()
            }
        }.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val set = data?.dataSet ?: return
        val total = (0 until set.entryCount).sumOf { set.getEntryForIndex(it).y.toDouble() }.toFloat()
        val size = minOf(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom).toFloat()
        if (total <= 0f || size <= 0f) return
        val cx = paddingLeft + (width - paddingLeft - paddingRight) / 2f
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f
        oval.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2)
        var start = -90f
        for (i in 0 until set.entryCount) {
            val sweep = 360f * set.getEntryForIndex(i).y / total * phase
            paint.color = set.getColor(i)
            canvas.drawArc(oval, start, sweep, true, paint)
            start += sweep
        }
        val hole = size / 2 * holeRadius / 100f
        paint.color = holeColor
        canvas.drawCircle(cx, cy, hole, paint)
    }
}
