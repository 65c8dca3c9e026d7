/*
 * Keeps one test question's screen in step with its view-model state and shows or hides the
 * results, note and submit buttons as that state changes. bindAll wires flow collectors and
 * LiveData observers into lifecycleOwner's scope; each update method works out a boolean, compares
 * it with the cached value in buttonStates, and only animates the button and sets its listener
 * when that value changes. Button clicks call back into the view model. The note click also sets
 * hasHints, which feeds back into the note button and the scroll-to-top flow. The favorite and
 * problem buttons are set up once, when bindAll runs.
 */
package app.core

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import com.exam.data.questions.questions.Question
import com.exam.data.remote_config.RemoteConfig
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.fenromex.pdd.ui.screens.test.model.TestViewModel

/**
 * Отслеживает состояние вопроса: результаты, избранное, пояснения, кнопки,
 * динамически показывает или скрывает кнопки, такие как "результаты", "избранное", "пояснения" и др.
 */
class TestQuestionBinder(
    private val act: AppCompatActivity,
    private val lifecycleOwner: LifecycleOwner,
    private val question: Question,
    private val viewModel: TestViewModel,
    private val binding: TestQuestionBinding,
    private val questionAlreadyAnswered: LiveData<Boolean?>,
    private val remoteConfig: RemoteConfig, // For problem button visibility
    private val favoriteQuestionsManager: FavoriteManager,
    private val settings: NotificationSettings
    ) {

    /**
     * Fetched once at construction; every observer below reads this same state object, and
     * onNoteClick writes to it.
     */
    private val questionState = viewModel.getQuestionState(question)

    // To manage the visibility state of the buttons
    private val buttonStates = mutableMapOf<View, Boolean>(
        binding.resultsBtn to false, // Results button
        binding.noteBtn to false, // Note button
        binding.submitBtn to false  // Submit button
    )

    /**
     * Setup all observers and listeners for the bound views.
     */
    fun bindAll() {

        // Each call adds new collectors and observers, so bindAll is meant to run once per binder.
        observeResults()

        observeScrollReset()

        observeAnswerStates()

        setupProblemButton()

        setupFavoriteButton()

    }

    private fun observeAnswerStates() {
        // Flows are collected in lifecycleOwner's scope and stop when it is destroyed, like the
        // LiveData observer.
        questionState.answers.onEach { updateSubmitButton() }.launchIn(lifecycleOwner.lifecycleScope)
        // All three sources feed updateSubmitButton because its decision reads answers,
        // showRightAnswers and questionAlreadyAnswered.
        questionState.showRightAnswers.onEach { updateSubmitButton() }.launchIn(lifecycleOwner.lifecycleScope)
        questionAlreadyAnswered.observe(lifecycleOwner) { updateSubmitButton() }
    }

    private fun setupFavoriteButton() {
        // The icon is drawn from the stored favorite state before the listener is attached, so it
        // is correct from the start.
        updateFavoriteIcon()
        binding.favoriteBtn.setOnClickListener { onFavoriteClick(it) }
    }

    private fun setupProblemButton() {
        // Visibility is decided once, from the test mode and remote config, and is not checked
        // again later.
        binding.questionProblemBtn.setVisibilityAnimated(QuestionProblemFragment.isQuestionProblemEnabled(viewModel.testMode, remoteConfig))
        binding.questionProblemBtn.setOnClickListener { onProblemClick(it) }
    }

    private fun observeResults() {

        questionState.answers.onEach { updateResultsButton() }.launchIn(lifecycleOwner.lifecycleScope)

        questionState.showRightAnswers.onEach { updateResultsButton() }.launchIn(lifecycleOwner.lifecycleScope)

        questionAlreadyAnswered.observe(lifecycleOwner) { updateResultsButton() }

    }

    private fun observeScrollReset() {

        // combine emits only after both flows have produced a value, then on each new value of
        // either; questionAlreadyAnswered is read when a value is emitted, so a change to it alone
        // triggers nothing.
        val scrollCondition = combine(
            questionState.hasHints,
            binding.scrollView.scrollEvents(),
        ) { noteShown, _ -> noteShown && questionAlreadyAnswered.value != true }

        // distinctUntilChanged with filter scrolls only when the condition turns true: the
        // sequence true, true, false, true scrolls twice, not on every scroll event.
        scrollCondition.distinctUntilChanged().filter { it }.onEach {
            binding.scrollView.smoothScrollToTop()
        }.launchIn(lifecycleOwner.lifecycleScope)

        // The note button is re-evaluated on each of these changes; the buttonStates check turns
        // an unchanged result into a no-op.
        questionState.hasHints.onEach { updateNoteButton() }.launchIn(lifecycleOwner.lifecycleScope)
        questionState.answers.onEach { updateNoteButton() }.launchIn(lifecycleOwner.lifecycleScope)
        questionState.showRightAnswers.onEach { updateNoteButton() }.launchIn(lifecycleOwner.lifecycleScope)

    }


    private fun updateSubmitButton() {

        // Branches are checked top-down: the button stays hidden until right answers are shown;
        // after that it is visible if the question was already answered; otherwise only a wrong
        // answer in a mode that shows right answers, with mistake review or turbo mode on, makes
        // it visible.
        val shouldBeVisible = when {
            !questionState.showRightAnswers.value -> false

            questionAlreadyAnswered.value!! -> true

            !question.isSameAsRightAnswers(questionState.answers.value)
                    && viewModel.testMode.showRightAnswers
                    && (settings.test.mistakeReviewAfterQuestion || settings.test.turboMode) -> true

            else -> false
        }

        // buttonStates starts at false, so a first result of false does nothing; only real changes
        // animate the button, reset its listener and set its text.
        if (shouldBeVisible != buttonStates[binding.submitBtn]) {
            buttonStates[binding.submitBtn] = shouldBeVisible
            with(binding.submitBtn) {
                setVisibilityAnimated(
                    buttonStates[binding.submitBtn]!!
                )
                setOnClickListener { onSubmitClick(it) }
                // The label is chosen only when visibility changes: a wrong answer in MarathonMode
                // gets the marathon mistake text, and every other case gets the next-question
                // text.
                text = if (viewModel.testMode == TestMode.MarathonMode && !question.isSameAsRightAnswers(questionState.answers.value)) {
                    act.getString(StringIds.marathon_mistake_button) // Use specific string for marathon
                } else {
                    act.getString(StringIds.next_question_button)
                }
            }
        }
    }

    private fun onSubmitClick(view: View) {

        viewModel.onNextClicked()

    }

    private fun onFavoriteClick(view: View) {

        // The logged value is the state after the toggle, which is the opposite of the current
        // membership.
        ExamAnalytics.logFavoritesToggled(!favoriteQuestionsManager.isFavorite(question.id), viewModel.testMode.analyticsName)

        if (favoriteQuestionsManager.isFavorite(question.id)) {
            favoriteQuestionsManager.removeFavorite(question.id)
        } else {
            favoriteQuestionsManager.addFavorite(question.id)
        }

        // The icon is re-read from the manager after the toggle, so it shows the new membership.
        updateFavoriteIcon()
    }

    private fun updateFavoriteIcon() {
        binding.favoriteBtn.setImageResource(
            if (favoriteQuestionsManager.isFavorite(question.id)) DrawableIds.ic_favorite_active else DrawableIds.ic_favorite_inactive
        )
    }

    private fun onProblemClick(view: View) {

        QuestionProblemFragment.showQuestionProblem(act, question)

    }

    private fun updateResultsButton() {

        // The button is visible only while right answers are hidden, at least one answer is picked
        // and acceptAnswers is on; an empty answer set hides it.
        val shouldBeVisible =
            !questionState.showRightAnswers.value && !questionState.answers.value.isEmpty() && settings.test.acceptAnswers

        if (shouldBeVisible != buttonStates[binding.resultsBtn]) {
            buttonStates[binding.resultsBtn] = shouldBeVisible
            with(binding.resultsBtn) {
                setVisibilityAnimated(
                    buttonStates[binding.resultsBtn]!!
                )
                setOnClickListener { onResultsClick(it) }
            }
        }
    }

    private fun onResultsClick(view: View) {

        viewModel.onQuestionAnswered(question)

    }

    private fun updateNoteButton() {

        // The button is offered only in modes with hints, before the note has been used and before
        // right answers are shown.
        val shouldBeVisible = viewModel.testMode.hasHints &&
                !questionState.hasHints.value &&
                !questionState.showRightAnswers.value

        if (shouldBeVisible != buttonStates[binding.noteBtn]) {
            buttonStates[binding.noteBtn] = shouldBeVisible
            with(binding.noteBtn) {
                setVisibilityAnimated(
                    buttonStates[binding.noteBtn]!!
                )
                setOnClickListener { onNoteClick(it) }
            }
        }
    }

    private fun onNoteClick(view: View) {

        // Setting this to true makes the hasHints collectors hide the note button and may scroll
        // the view to the top, before the correct answers are revealed.
        questionState.hasHints.value = true
        viewModel.revealCorrectAnswers(question)
        ExamAnalytics.incrementShowHint()

    }
}
