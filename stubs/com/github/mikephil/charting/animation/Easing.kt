// Stand-in for MPAndroidChart's easing functions (the chart library is not served by the registry).
package com.github.mikephil.charting.animation

import android.animation.TimeInterpolator

/** Easing curves for chart animations. */
object Easing {
    fun interface EasingFunction : TimeInterpolator

    /** Accelerates through the first half and slows down through the second. */
    @JvmField
    val EaseInOutQuad = EasingFunction { t ->
        if (t < 0.5f) 2 * t * t else 1 - (-2 * t + 2) * (-2 * t + 2) / 2
    }
}
