/*
 * Shows the test's visible questions as numbered list markers, coloured by answer state and by
 * which question is current. The adapter collects visibleQuestions in the activity's lifecycle
 * scope and rebinds every row when the list changes. On bind, each holder subscribes to its
 * question's selected answers, its answered flag and the current question, and each emission
 * recomputes colours in updateState. The holder keeps these subscriptions and cancels them on
 * rebind and on recycle, so stale rows stop reacting.
 */
package app.core

import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.exam.data.questions.questions.Question
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.fenromex.pdd.ui.screens.test.model.TestViewModel
import kotlin.math.abs

class QuestionListAdapter(
    private val act: AppCompatActivity,
    private val testViewModel: TestViewModel,
    private val onQuestionSelected: (Int) -> Unit
) : RecyclerView.Adapter<QuestionListAdapter.QuestionViewHolder>() {

    /**
     * Starts from the current snapshot so the item count is right before the first emission
     * arrives.
     */
    private var questions: List<Question> = testViewModel.visibleQuestions.value

    init {
        // Every emission replaces the whole list and rebinds all rows; collection runs until the
        // activity's lifecycle scope ends.
        testViewModel.visibleQuestions.onEach {
            questions = it
            notifyDataSetChanged()
        }.launchIn(act.lifecycleScope)
    }

    inner class QuestionViewHolder(
        private val binding: QuestionItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        private var colorAnimator: ValueAnimator? = null
        private var textColorAnimator: ValueAnimator? = null
        /**
         * Coroutines launched by the latest bind; they run in the activity scope, so they must be
         * cancelled explicitly or they keep updating a reused row.
         */
        private val jobs = mutableListOf<kotlinx.coroutines.Job>()
        /**
         * Whether this row last drew itself as current, so it can redraw once when the current
         * question moves away.
         */
        private var selected = false

        fun cancelJobs() {
            jobs.forEach { it.cancel() }
            jobs.clear()
        }

        fun bind(position: Int) {
            // A reused holder may still hold collectors for an earlier position; cancelling first
            // keeps them from repainting this row.
            cancelJobs()
            val question = questions[position]
            // The label is the view model's index plus one, so index 0 shows "1"; it does not use
            // the adapter position.
            binding.number.text = (testViewModel.indexOfQuestion(question) + 1).toString()
            val state = testViewModel.getQuestionState(question)

            jobs += state.selectedAnswers.onEach {
                updateState(state, question, position,testViewModel.currentIndex)
            }.launchIn(act.lifecycleScope)

            jobs += testViewModel.currentQuestion.onEach {
                val currentIndex = testViewModel.currentIndex
                // Only the newly current row and the previously current row redraw; moving from 3
                // to 4 updates rows 3 and 4, and the others skip.
                if (position == currentIndex) {
                    selected = true
                    updateState(state, question, position,currentIndex)
                } else if (selected) {
                    selected = false
                    updateState(state, question, position,currentIndex)
                }
            }.launchIn(act.lifecycleScope)
            
            jobs += state.isAnswered.onEach {
                updateState(state, question, position,testViewModel.currentIndex)
            }.launchIn(act.lifecycleScope)

            // When the mode forbids changing questions no listener is set, so tapping a row does
            // nothing.
            if (testViewModel.testMode.canChangeQuestion) {
                binding.root.setOnClickListener {
                    onQuestionSelected(position)
                }
            }
        }

        private fun updateState(
            state: QuestionState,
            question: Question,
            index: Int,
            currentIndex: Int
        ) {
            // Rows within two of the current one animate over 150 ms, while others get zero
            // duration; with current 5, only rows 3 to 7 animate.
            val isCurrent = index  == currentIndex
            val shouldAnimate = abs(currentIndex - index) <= 2
            
            val interpolatedColor: Int
            val interpolatedTextColor: Int
            
            // Unanswered rows use the current or default colours. Answered rows use correct or
            // wrong colours only when the mode shows right answers, and otherwise use the dim
            // colour.
            if (state.isAnswered.value) {
                if (testViewModel.testMode.showRightAnswers) {
                    // Compares the selected answers with the question's right answers; the current
                    // row gets a solid background and a theme-dependent text colour, and other
                    // rows get a transparent background.
                    if (question.isSameAsRightAnswers(state.selectedAnswers.value)) {
                        if (isCurrent) {
                            interpolatedColor = act.getColor(R.color.current_question_background_correct)
                            interpolatedTextColor = if (act.isDarkTheme) Color(0xFF3A6C50).toArgb() else AppColors.warmHighlight.toArgb()
                        } else {
                            interpolatedColor = act.getColor(R.color.current_question_background_correct_transparent)
                            interpolatedTextColor = act.getColor(R.color.current_question_background_correct)
                        }
                    } else {
                        if (isCurrent) {
                            interpolatedColor = act.getColor(R.color.current_question_background_wrong)
                            interpolatedTextColor = if (act.isDarkTheme) Color(0xFF713D48).toArgb() else AppColors.warmHighlight.toArgb()
                        } else {
                            interpolatedColor = act.getColor(R.color.current_question_background_wrong_transparent)
                            interpolatedTextColor = act.getColor(R.color.current_question_background_wrong)
                        }
                    }
                } else {
                    if (isCurrent) {
                        interpolatedColor = ContextCompat.getColor(act, R.color.question_list_background_current_dim)
                        interpolatedTextColor = ContextCompat.getColor(act, R.color.current_question_text)
                    } else {
                        interpolatedColor = ContextCompat.getColor(act, R.color.question_list_background_current_dim)
                        interpolatedTextColor = ContextCompat.getColor(act, R.color.current_question_text)
                    }
                }
            } else {
                if (isCurrent) {
                    interpolatedColor = act.getColor(R.color.question_list_background_current)
                    interpolatedTextColor = AppColors.warmHighlight.toArgb()
                } else {
                    interpolatedColor = act.getColor(R.color.question_list_background_default)
                    interpolatedTextColor = act.getColor(R.color.current_question_text)
                }
            }

            // Animate icon tint
            colorAnimator?.cancel()
            // Starts from the icon's present tint, which must already be set because the non-null
            // assertion throws otherwise; the running animation is cancelled first so two
            // animators never compete.
            colorAnimator = animateColor(
                from = binding.icon.imageTintList!!.defaultColor,
                to = interpolatedColor,
                duration = if (shouldAnimate) 150L else 0L
            ) { color ->
                androidx.core.widget.ImageViewCompat.setImageTintList(
                    binding.icon,
                    android.content.res.ColorStateList.valueOf(color)
                )
            }

            // Animate text color
            textColorAnimator?.cancel()
            // Animates from the number's current default text colour after cancelling the previous
            // text animator.
            textColorAnimator = animateColor(
                from = binding.number.textColors.defaultColor,
                to = interpolatedTextColor,
                duration = if (shouldAnimate) 150L else 0L
            ) { color ->
                binding.number.setTextColor(color)
            }
        }
    }

    override fun onViewRecycled(holder: QuestionViewHolder) {
        // Stops the row's collectors so a recycled view no longer responds to question state.
        holder.cancelJobs()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionViewHolder {
        val binding = QuestionItemBinding.inflate(
            LayoutInflater.from(parent.context)
        )
        return QuestionViewHolder(binding)
    }

    override fun onBindViewHolder(holder: QuestionViewHolder, position: Int) {
        holder.bind(position)
    }

    /**
     * Follows the latest emitted list, so the count changes with each visibleQuestions update.
     */
    override fun getItemCount(): Int = questions.size
}
