package app.core

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

// View helpers of the test screen.

/** Fades the view in or out (gone once hidden); nothing happens when it already is so. */
fun View.setVisibilityAnimated(visible: Boolean) {
    // A fade still under way or not yet begun leaves the view VISIBLE: cancel it first, so that
    // showing the view again during a fade-out is not skipped.
    animate().cancel()
    if (visible == (visibility == View.VISIBLE) && (!visible || alpha == 1f)) return
    if (visible) {
        if (visibility != View.VISIBLE) alpha = 0f
        visibility = View.VISIBLE
        animate().alpha(1f).setDuration(200).setListener(null)
    } else {
        animate().alpha(0f).setDuration(200).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                visibility = View.GONE
            }
        })
    }
}

/** One Unit each time the view scrolls. */
fun ScrollView.scrollEvents(): Flow<Unit> = callbackFlow {
    setOnScrollChangeListener { _, _, _, _, _ -> trySend(Unit) }
    awaitClose { setOnScrollChangeListener(null) }
}

fun ScrollView.smoothScrollToTop() = smoothScrollTo(0, 0)

/** Runs [onUpdate] with the colours from [from] to [to] over [duration] ms; returns the started animator. */
fun animateColor(from: Int, to: Int, duration: Long, onUpdate: (Int) -> Unit): ValueAnimator =
    ValueAnimator.ofObject(ArgbEvaluator(), from, to).apply {
        this.duration = duration
        addUpdateListener { onUpdate(it.animatedValue as Int) }
        start()
    }

/** Moves the pager to [index], sliding over [durationMs] ms when [isAnimated], else at once. */
fun ViewPager2.animatePage(index: Int, durationMs: Long, isAnimated: Boolean, interpolator: TimeInterpolator) {
    if (!isAnimated || width == 0 || isFakeDragging) {
        setCurrentItem(index, false)
        return
    }
    val distance = (index - currentItem) * width
    var dragged = 0
    ValueAnimator.ofInt(0, distance).apply {
        duration = durationMs
        this.interpolator = interpolator
        addUpdateListener {
            val value = it.animatedValue as Int
            fakeDragBy(-(value - dragged).toFloat())
            dragged = value
        }
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                beginFakeDrag()
            }

            override fun onAnimationEnd(animation: Animator) {
                endFakeDrag()
            }
        })
        start()
    }
}

/** Scrolls the list so that [position] comes into view, taking [durationMs] ms a screen. */
fun smoothScrollTo(view: RecyclerView, position: Int, durationMs: Int) {
    if (position < 0) return
    val scroller = object : LinearSmoothScroller(view.context) {
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float =
            durationMs.toFloat() / displayMetrics.widthPixels

        override fun getHorizontalSnapPreference() = SNAP_TO_START
    }
    scroller.targetPosition = position
    view.layoutManager?.startSmoothScroll(scroller)
}

fun screenHeight(activity: Activity): Int = activity.resources.displayMetrics.heightPixels

fun resolveColor(colorRes: Int, context: Context): Int = ContextCompat.getColor(context, colorRes)

fun dpToPx(dp: Int): Int = AppUtils.dpToPx(dp)

/** The quiz's progress bar, put in the top bar's stripe holder. */
class QuestionProgressView(context: Context, holder: FrameLayout) {
    private val bar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
        max = STEPS
        setPadding(dpToPx(16), dpToPx(8), dpToPx(16), dpToPx(8))
    }

    init {
        holder.addView(bar, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /** Slides the bar to [fraction] (0..1). */
    fun animateProgress(fraction: Float) {
        ObjectAnimator.ofInt(bar, "progress", bar.progress, (fraction * STEPS).toInt()).setDuration(300).start()
    }

    fun setProgress(fraction: Float) {
        bar.progress = (fraction * STEPS).toInt()
    }

    private companion object {
        const val STEPS = 1000
    }
}

/** Shows a question's explanation in the hint, its web links tappable. */
object TicketLinkBinder {
    fun bind(act: AppCompatActivity, textView: TextView, text: String?) {
        textView.text = text.orEmpty()
        Linkify.addLinks(textView, Linkify.WEB_URLS)
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
