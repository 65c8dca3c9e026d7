package o

import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import com.github.mikephil.charting.charts.PieChart

/**
 * Moves a chart of the express screen from the counts it showed last to the current ones: a
 * level's bar grows or shrinks to its new width, the pie's slices turn to their new values.
 */
class ChartOverlay(private val ctx: Context, private val view: View) {
    /** The bar's width in px; setting it animates the bar there. */
    var width: Int
        get() = view.layoutParams.width
        set(value) {
            ValueAnimator.ofInt(view.layoutParams.width, value).apply {
                duration = DURATION
                addUpdateListener {
                    view.layoutParams = view.layoutParams.apply { width = it.animatedValue as Int }
                }
            }.start()
        }

    /** Animates the pie's slices from the values [from] to [to] (slice i takes index i). */
    fun update(from: IntArray, to: IntArray) {
        val chart = view as PieChart
        val set = chart.data?.dataSet ?: return
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = DURATION
            addUpdateListener {
                val t = it.animatedValue as Float
                for (i in 0 until minOf(set.entryCount, from.size, to.size)) {
                    set.getEntryForIndex(i).y = from[i] + (to[i] - from[i]) * t
                }
                chart.invalidate()
            }
        }.start()
    }

    private companion object {
        const val DURATION = 500L
    }
}
