/*
 * Replaces ViewPager's private scroller with one that has a decelerating curve. Its startScroll
 * always uses SCROLL_DURATION, so every page glide lasts 400 ms whatever duration ViewPager
 * computed.
 */
package org.fenromex.pdd.ui.controlls

import android.content.Context
import android.util.AttributeSet
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller
import androidx.viewpager.widget.ViewPager

/** The answers review's pager: a page change glides over [SCROLL_DURATION] ms instead of ViewPager's quick snap. */
class SmoothViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    init {
        // The field is found by name through reflection; getDeclaredField throws
        // NoSuchFieldException if ViewPager has no such field.
        val scroller = ViewPager::class.java.getDeclaredField("mScroller")
        scroller.isAccessible = true
        scroller.set(this, object : Scroller(context, DecelerateInterpolator()) {
            override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) =
                super.startScroll(startX, startY, dx, dy, SCROLL_DURATION)
        })
    }

    companion object {
        const val SCROLL_DURATION = 400
    }
}
