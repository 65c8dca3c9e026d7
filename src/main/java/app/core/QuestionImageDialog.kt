/*
 * Shows a question's image full-screen in a transparent dialog that can be dragged vertically to
 * dismiss it. show2 adds one instance under a fixed tag and passes the question in the arguments,
 * and onCreateView reads it back, runs an entrance animation and sends every touch on the touch
 * layer to handleTouch. handleTouch shares three refs created in onCreateView: the finger count,
 * the last raw Y, and a 0/1 flag for whether the drag has passed the dismiss distance. Lifting the
 * last finger either snaps the image back or fades it out and dismisses. onStart then stretches
 * the window to full screen.
 */
package app.core

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.exam.data.questions.questions.Question
import kotlin.jvm.internal.Ref
import kotlin.math.abs

class QuestionImageDialog : DialogFragment() {
    private lateinit var binding: QuestionImageBinding

    companion object {
        fun show2(act: AppCompatActivity, question: Question) {
            val tag = "question_image"
            // If a fragment with this tag is already registered, nothing is shown, so repeated
            // calls do not stack dialogs.
            if (act.supportFragmentManager.findFragmentByTag(tag) != null) return
            val dialog = QuestionImageDialog()
            dialog.arguments = bundleOf("question_extra" to question)
            dialog.show(act.supportFragmentManager, tag)
        }
    }

    private fun updateBackgroundColor(animator: ValueAnimator) {
        // The animated value is the ARGB int that ArgbEvaluator produces in animateBackground,
        // applied once per frame.
        val color = animator.animatedValue as Int
        binding.background.setBackgroundColor(color)
    }


    @SuppressLint("ClickableViewAccessibility")
    private fun handleTouch(
        touches: Ref.IntRef,
        lastY: Ref.FloatRef,
        dismissThreshold: Int,
        dialogState: Ref.IntRef,
        view: View,
        event: MotionEvent): Boolean {

        when (event.actionMasked) {
            // The touches counter goes up on ACTION_DOWN and ACTION_POINTER_DOWN and down on
            // ACTION_POINTER_UP and ACTION_UP.
            MotionEvent.ACTION_POINTER_DOWN -> touches.element ++
            MotionEvent.ACTION_POINTER_UP -> touches.element --
            MotionEvent.ACTION_DOWN -> {
                touches.element ++
                lastY.element = event.rawY
                binding.image.zoomHandler.onTouch(binding.image, event)
                // Returning true on ACTION_DOWN claims the gesture, so the following move events
                // reach this listener.
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (touches.element == 1) {
                    // While the image is zoomed, a one-finger move goes to the zoom handler
                    // instead of dragging the image.
                    if (binding.image.isZoomed()) {
                        binding.image.zoomHandler.onTouch(binding.image, event)
                        return true
                    }
                    // The offset is the change since the previous event, and lastY is updated
                    // after each step so the image follows the finger.
                    val dy = event.rawY - lastY.element
                    binding.image.y += dy
                    lastY.element = event.rawY
                    // Dragging up or down counts the same. For example, on a 2000 px screen the
                    // threshold is 200, so y = -230 gives 230 and sets the flag to 1.
                    val distance = kotlin.math.abs(binding.image.y)

                    if (distance >= dismissThreshold) {
                        // The flag makes each animation run once per crossing of the threshold,
                        // not on every move event.
                        if (dialogState.element == 0) {
                            dialogState.element = 1
                            binding.image.animate().alpha(0.5f).scaleX(0.7f).scaleY(0.7f).setDuration(200).start()
                            this@QuestionImageDialog.animateBackground(1)
                        }
                    } else {
                        if (dialogState.element == 1) {
                            dialogState.element = 0
                            binding.image.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(200).start()
                            this@QuestionImageDialog.animateBackground(0)
                        }
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                touches.element --
                if (touches.element == 0) {
                    val y = binding.image.y
                    if (abs(y) < dismissThreshold)
                        binding.image.animate().y(0f).start()
                    else
                        binding.image.animate().alpha(0f).setDuration(250).withEndAction {
                            dismissDialog()
                        }.start()
                }
            }
        }
        // Multi-finger gestures, finger lifts and any event while zoomed also reach the zoom
        // handler. All other events fall back to the view's own handling.
        if (touches.element > 1 || event.actionMasked in arrayOf(MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP) || binding.image.isZoomed()) {
            binding.image.zoomHandler.onTouch(binding.image, event)
            return true
        }
        return view.onTouchEvent(event)
    }

    private fun dismissDialog() { dismiss() }

    private fun animateBackground(state: Int) {
        // State 0 animates from fully transparent (int 0) to 40% black. Any other state animates
        // from 40% black to the resolved transparent color.
        val startColor = if (state == 0) 0 else Color.Black.copy(alpha = 0.4f).toArgb()
        val endColor = if (state != 0) resolveColor(android.R.color.transparent, requireContext()) else Color.Black.copy(alpha = 0.4f).toArgb()

        ValueAnimator.ofObject(ArgbEvaluator(), startColor, endColor).apply {
            duration = 200
            addUpdateListener  { animator: ValueAnimator  -> updateBackgroundColor(animator) }
            start()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = QuestionImageBinding.inflate(inflater)
        dialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        dialog!!.window!!.statusBarColor = android.graphics.Color.TRANSPARENT
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // For the entrance, the image starts 20 dp above its place and slides to 0 while fading
        // in.
        binding.image.y = -dpToPx(20).toFloat()
        binding.image.animate().alpha(1f).y(0f).start()
        binding.background.animate().alpha(1f).start()

        // The dismiss distance is a tenth of the screen height in pixels.
        val dismissThreshold = screenHeight(requireActivity()) / 10

        // These refs live in the listener's closure, so their values carry from one event to the
        // next and start fresh each time the view is created.
        val touches: Ref.IntRef = Ref.IntRef()
        val lastY: Ref.FloatRef = Ref.FloatRef()
        val dialogState: Ref.IntRef = Ref.IntRef()

        binding.touchLayer.setOnTouchListener { view: View, event: MotionEvent ->
            handleTouch(touches, lastY, dismissThreshold, dialogState, view, event)
        }

        // Load the question image
        val question: Question = requireArguments().getParcelable("question_extra")!!
        val info = question.mediaInfo
        binding.image.setImageBitmap(info.loadBitmap(requireContext()))

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        val window = dialog!!.window!!
        val layoutParams = window.attributes

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

// Set dialog to fullscreen
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        // dimAmount 0 turns off the window dim, so the only backdrop is the binding's background
        // view that animateBackground colors.
        layoutParams.dimAmount = 0f
        dialog?.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        window.attributes = layoutParams
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }
}
