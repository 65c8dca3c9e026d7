package common

import android.animation.ValueAnimator
import android.content.Context
import android.view.View

/** Grows a bar of the express progress line from no width to its share. */
class ProgressAnimator(private val ctx: Context?, private val view: View) {
    fun animateTo(width: Int) {
        val animator = ValueAnimator.ofInt(0, width)
        animator.duration = ctx!!.resources.getInteger(android.R.integer.config_longAnimTime).toLong()
        animator.addUpdateListener {
            view.layoutParams = view.layoutParams.apply { this.width = it.animatedValue as Int }
        }
        animator.start()
    }
}
