/*
 * Builds the answer views for one test question and keeps their look in step with the question's
 * state. inflateAnswers inflates one text row per answer in the background; each finished row
 * passes through onAnswerLayoutInflated into bindInflatedAnswer, which binds it and appends it to
 * the layout. bindAnswer then subscribes to the selectedAnswers and isLocked flows so that each
 * emission reruns updateAnswerTint. inflateGridAnswers does the same work synchronously for image
 * answers in a GridLayout and repaints through updateMarkView. While the question is unlocked,
 * clicks toggle the answer in the view model. Once it is locked in a mode that shows right
 * answers, rows show correct or wrong styling instead.
 */
package app.core

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.LinearLayout
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.exam.data.questions.Answer
import com.exam.data.questions.questions.Question
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.fenromex.pdd.ui.screens.test.model.TestViewModel

object AnswerBinder {

	fun onAnswerLayoutInflated(
		fragment: TestQuestionFragment, question: Question, answer: Answer, testQuestionProgress: QuestionState, model: TestViewModel, settings: NotificationSettings,
		layout: LinearLayout, view: View, resId: Int, group: ViewGroup?
	) = with(fragment) {
		// Forwards all arguments unchanged to bindInflatedAnswer.
		bindInflatedAnswer(fragment, question, answer, testQuestionProgress, model, settings, layout, view, resId, group)
	}

	fun updateTintOnChange(settings: NotificationSettings, model: TestViewModel, testQuestionProgress: QuestionState, answer: Answer, binding: AnswerItemBinding, question: Question) = with(
		(binding)
	) {
		updateAnswerTint(settings, model, testQuestionProgress, answer, binding, question)
	}

	fun updateMarkOnChange( model: TestViewModel, testQuestionProgress: QuestionState, answer: Answer, binding: AnswerMarkBinding, question: Question) = with((binding)) {
		updateMarkView( model, testQuestionProgress, answer, binding, question)
	}

	fun updateAnswerTint(
		settings: NotificationSettings,
		model: TestViewModel,
		testQuestionProgress: QuestionState,
		answer: Answer,
		binding: AnswerItemBinding,
		question: Question
	) {
		with(binding) {
			with(root) {
				// Revealed state needs both conditions: the mode shows right answers and the
				// question is locked. In any other case the row keeps the plain selected or
				// neutral styling.
				if (model.testMode.showRightAnswers && testQuestionProgress.isLocked.value) {
					if(testQuestionProgress.selectedAnswers.value.contains(answer))
						// A selected answer gets the correct or wrong colour depending on whether
						// it is in rightAnswers. In the dark theme the answer text is also
						// switched to black on these backgrounds.
						setBackgroundTintList(ColorStateList.valueOf(context.getColor(if(question.rightAnswers.contains(answer)) if(context.isDarkTheme) R.color.correctColorDark.let { answerText.setTextColor(Color.Black.toArgb()); it } else R.color.correctColorLight else if(context.isDarkTheme) R.color.wrongColorDark.let { answerText.setTextColor(Color.Black.toArgb()); it } else R.color.wrongColorLight)))
					else setBackgroundTintList(ColorStateList.valueOf(if(question.rightAnswers.contains(answer)) context.getColor(if(context.isDarkTheme) R.color.correctColorDark.let { answerText.setTextColor(Color.Black.toArgb()); it } else R.color.correctColorLight) else if(context.isDarkTheme) brandAccent.toArgb() else context.getColor(R.color.neutralColor)))
				}
				else {
					// This branch covers an unlocked question, or a mode that never reveals
					// answers. Here only selection is shown.
					if (testQuestionProgress.selectedAnswers.value.contains(answer)) {
						setBackgroundTintList(ColorStateList.valueOf(context.getColor(R.color.selectedColor)))
						// The selection indicator is shown only when settings.test.acceptAnswers
						// is on, but it is hidden for every unselected row.
						if (settings.test.acceptAnswers) selectedIndicator.isVisible = true
					} else {
						selectedIndicator.isVisible = false
						setBackgroundTintList(ColorStateList.valueOf(if (context.isDarkTheme) brandAccent.toArgb() else context.getColor(R.color.neutralColor)))
					}

					// The listener is set again on each repaint. A listener left over from an
					// earlier repaint stays attached after locking, so onTestAnswerClick has its
					// own isLocked check.
					setOnClickListener { view -> onTestAnswerClick(testQuestionProgress, model, question, answer, view) }
				}
			}
		}
	}

	fun onTestAnswerClick(testQuestionProgress: QuestionState, viewModel: TestViewModel, question: Question, answer: Answer, view: View) {
		with(testQuestionProgress) {
			// Clicks on a locked question are ignored, so locking freezes the selection.
			if (!isLocked.value) {
				viewModel.toggleAnswers(question, listOf(answer))
			}
		}
	}

	fun bindInflatedAnswer(
		fragment: TestQuestionFragment,
		question: Question,
		answer: Answer,
		testQuestionProgress: QuestionState,
		viewModel: TestViewModel,
		settings: NotificationSettings,
		answersLayout: LinearLayout,
		view: View,
		resId: Int,
		group: ViewGroup?
	) = with(fragment) {
		// The fragment's view may already be gone when the async inflation finishes
		if (fragment.view == null) return@with

		// The view comes from the async inflater and is bound here, so the row is added only after
		// its inflation finishes.
		val binding = AnswerItemBinding.bind(view)
		bindAnswer(binding, question, answer, testQuestionProgress, fragment, viewModel, settings)
		answersLayout.addView(binding.root)
	}


	fun updateMarkView(model: TestViewModel, testQuestionProgress: QuestionState, answer: Answer, binding: AnswerMarkBinding, question: Question) {
		with(binding) {
			with(root) {
				if (model.testMode.showRightAnswers && testQuestionProgress.isLocked.value) {
					// A selected answer shows a check on a correct background, or a cross on a
					// wrong background.
					if(testQuestionProgress.selectedAnswers.value.contains(answer)) {
						setBackgroundResource(if(question.rightAnswers.contains(answer)) R.drawable.correct_background else R.drawable.wrong_background)
						markImage.isVisible = true
						markImage.setImageResource(if(question.rightAnswers.contains(answer)) R.drawable.baseline_check_24 else R.drawable.baseline_clear_24)
					}
					else {
						// An unselected right answer is still marked with a check, which reveals
						// what the user missed. Other answers stay neutral and show no mark.
						if(question.rightAnswers.contains(answer)) {
							markImage.isVisible = true
							markImage.setImageResource(R.drawable.baseline_check_24)
							setBackgroundResource(R.drawable.correct_background)
						} else {
							markImage.isVisible = false
							setBackgroundResource(R.drawable.netural_background)
						}
					}
				}
				else {
					// While answering, a selected item shows the selected background and the
					// accept mark.
					if (testQuestionProgress.selectedAnswers.value.contains(answer)) {
						setBackgroundResource(R.drawable.selected_background)
						markImage.isVisible = true
						markImage.setImageResource(R.drawable.accept_mark_white)
					} else {
						markImage.isVisible = false
						setBackgroundResource(R.drawable.netural_background)
					}

					setOnClickListener { view -> onMarkAnswerClick(testQuestionProgress, model, question, answer, view) }
				}
			}
		}
	}

	fun onMarkAnswerClick(testQuestionProgress: QuestionState, viewModel: TestViewModel, question: Question, answer: Answer, view: View) {
		with(testQuestionProgress) {
			if (!isLocked.value) {
				viewModel.toggleAnswers(question, listOf(answer))
			}
		}
	}

	fun bindAnswer(binding: AnswerItemBinding, question: Question, answer: Answer, testQuestionProgress: QuestionState, fragment: TestQuestionFragment, model: TestViewModel, settings: NotificationSettings) {
		with(binding) {
			answerText.text = answer.text
			// Right answers get the tag "rightAnswer". A wrong answer is tagged with its index
			// among the wrong answers only: with answers [A, B, C, D] and rightAnswers [B], the
			// wrong list is [A, C, D], so C becomes "wrongAnswer1".
			answerText.tag = if(question.rightAnswers.contains(answer)) "rightAnswer" else "wrongAnswer${question.answers.toMutableList().also { with(it) { removeAll(question.rightAnswers) } }.indexOf(answer)}"
			// Either flow emitting repaints the row. The collectors are tied to the fragment's
			// view lifecycleScope, not to the row view.
			testQuestionProgress.selectedAnswers.onEach {
				updateTintOnChange( settings, model, testQuestionProgress, answer, binding, question)
			}.launchIn(fragment.viewLifecycleOwner.lifecycleScope)

			testQuestionProgress.isLocked.onEach {
				updateTintOnChange( settings, model, testQuestionProgress, answer, binding, question)
			}.launchIn(fragment.viewLifecycleOwner.lifecycleScope)
		}
	}

	fun inflateAnswers(
		fragment: TestQuestionFragment,
		viewModel: TestViewModel,
		answersLayout: LinearLayout,
		question: Question,
		testQuestionProgress: QuestionState,
		settings: NotificationSettings
	) = with(fragment) {
		answersLayout.isVisible = true
		// When shuffling is on, rows follow displayAnswers; otherwise they follow the question's
		// own order.
		val answers = if (viewModel.shouldShuffleAnswers()) question.displayAnswers else question.answers
		for (answer in answers) {
			// A separate AsyncLayoutInflater is created for each answer. Each inflation reports
			// back through its own listener, which captures that answer.
			val linearInflater = AsyncLayoutInflater(requireContext())
			linearInflater.inflate(
				R.layout.answer_item, answersLayout,
				object : AsyncLayoutInflater.OnInflateFinishedListener {
					override fun onInflateFinished(view: View, resId: Int, group: ViewGroup?) {
						onAnswerLayoutInflated(fragment, question, answer, testQuestionProgress, viewModel, settings, answersLayout, view, resId, group)
					}
				})
		}
	}

	fun inflateGridAnswers(
		fragment: TestQuestionFragment,
		viewModel: TestViewModel,
		answersLayout: GridLayout,
		question: Question,
		testQuestionProgress: QuestionState
	) = with(fragment) {
		answersLayout.isVisible = true

		// The grid always uses question.answers, whatever the shuffle setting.
		for (answer in question.answers) {
			// The item is inflated without attaching to the grid, and addView at the end of the
			// loop adds it.
			val binding = AnswerMarkBinding.inflate(layoutInflater, answersLayout, false)

			// Uses the same tag scheme as bindAnswer, but puts the tag on the root rather than on
			// the text view.
			binding.root.tag = if(question.rightAnswers.contains(answer)) "rightAnswer" else "wrongAnswer${question.answers.toMutableList().also { with(it) { removeAll(question.rightAnswers) } }.indexOf(answer)}"
			// The bitmap is loaded on the calling thread, once per answer, before the item is
			// added.
			binding.answerImage.setImageBitmap(answer.loadBitmap(requireContext()))

			// Both collectors run in the fragment's view lifecycleScope, so they stop when the
			// fragment's view is destroyed.
			testQuestionProgress.selectedAnswers.onEach {
				updateMarkOnChange( viewModel, testQuestionProgress, answer, binding, question )
			}.launchIn(viewLifecycleOwner.lifecycleScope)

			testQuestionProgress.isLocked.onEach {
				updateMarkOnChange( viewModel, testQuestionProgress, answer, binding, question )
			}.launchIn(viewLifecycleOwner.lifecycleScope)

			answersLayout.addView(binding.root)
		}
	}
}
