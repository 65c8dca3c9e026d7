/*
 * Installs a progress display on a test screen when the mode's top bar asks for a questions
 * stripe. Quiz mode gets a QuestionProgressView that follows the current question, and other modes
 * get a horizontal RecyclerView stripe whose taps call selectQuestion. Both paths collect
 * currentQuestion in the activity's lifecycleScope, so they stop when the activity is destroyed.
 */
package app.core

import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.fenromex.pdd.R
import org.fenromex.pdd.ui.screens.test.TestActivity
import org.fenromex.pdd.ui.screens.test.model.TestViewModel

object TestStripeBinder {
    fun bind(
        act: TestActivity,
        questionsStripeHolder: FrameLayout,
        viewModel: TestViewModel,
        savedTestData: TestData,
        settings: NotificationSettings
    ) {
        if (viewModel.testMode.topBarSettings.showQuestionsStripe) {
            if (viewModel.testMode is TestMode.QuizMode) {
                val progress = QuestionProgressView(act, questionsStripeHolder)
                viewModel.currentQuestion.onEach {
                    // Progress is currentIndex over the visible question count as a float, so
                    // index 5 of 20 gives 0.25.
                    progress.animateProgress(
                        viewModel.currentIndex.toFloat() / viewModel.visibleQuestions.value.size
                    )
                }.launchIn(act.lifecycleScope)
                // Only a paused, restored quiz also observes the quiz manager's LiveData and sets
                // progress straight from its count; savedState must be non-null here or the !!
                // throws.
                if (savedTestData is QuizSavedTestData && savedTestData.paused) {
                    val quiz = viewModel.savedState!!.asQuizManager()
                    val data = quiz.liveData()
                    data.observe(act) {
                        progress.setProgress(it.toFloat() / viewModel.visibleQuestions.value.size)
                    }
                }
            } else {
                setupQuestionsStripe(questionsStripeHolder, act, viewModel, settings)
            }
        }
    }

    fun setupQuestionsStripe(
        layout: FrameLayout,
        activity: TestActivity,
        model: TestViewModel,
        wn: NotificationSettings
    ) {
        val view = RecyclerView(layout.context)
        view.tag = "questionsStripe"
        view.isVerticalScrollBarEnabled = false
        view.clipToPadding = false
        // Padding is 16 dp on both sides, 8 dp on top and 16 dp at the bottom; clipToPadding false
        // lets items scroll into the padding.
        view.setPadding(dpToPx(16), dpToPx(8), dpToPx(16), dpToPx(16))
        view.setBackgroundResource(R.drawable.bg_questions_stripe)
        layout.addView(view)
        view.adapter = QuestionListAdapter(activity, model, model::selectQuestion)
        view.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        model.currentQuestion.onEach {
            // Auto-scroll is skipped while the user drags the stripe.
            if (view.scrollState != RecyclerView.SCROLL_STATE_DRAGGING) {
                smoothScrollTo(view, model.currentIndex, 150)
            }
        }.launchIn(activity.lifecycleScope)
    }
}
