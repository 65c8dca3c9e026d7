/*
 * Hosts one test session: it inflates the screen binding, pages through the questions and keeps
 * the top bar's title, counter, speech button and timer in step with the view model. Every
 * observer runs as a flow on lifecycleScope, and currentQuestion is the shared signal: the pager,
 * the top bar and the session notifier all react to its emissions. onCreate wires these pieces in
 * order, and a non-null savedTestFlow value ends the screen by opening the results activity. In
 * debug builds, hardware keys can choose answers directly.
 */
package org.fenromex.pdd.ui.screens.test

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.core.ActivityTestBinding
import app.core.AppColors
import app.core.ColorRes
import app.core.DrawableIds
import app.core.ExitDialog
import app.core.ExpressHelper
import app.core.QuestionsProvider
import app.core.ResultsRouter
import app.core.StatsRepository
import app.core.StringIds
import app.core.TestMode
import app.core.TestPagerAdapter
import app.core.TestPresenter
import app.core.TestRepository
import app.core.TestStripeBinder
import app.core.TimerData
import app.core.animatePage
import app.core.applyVisibility
import app.core.FragmentNavigation
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.math.abs
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.fenromex.ExamApp
import org.fenromex.pdd.ui.screens.result.ResultActivity
import org.fenromex.pdd.ui.screens.test.model.TestViewModel

@AndroidEntryPoint
class TestActivity : Hilt_TestActivity() {
    override val screenName: String get() = "test"

    private val viewModel: TestViewModel by viewModels()

    @Inject
    lateinit var resultsRouter: ResultsRouter

    @Inject
    lateinit var examRouter: StatsRepository

    @Inject
    lateinit var settings2: ExpressHelper

    @Inject
    lateinit var analytics: QuestionsProvider

    @Inject
    lateinit var testRepository: TestRepository

    private lateinit var binding: ActivityTestBinding

    /**
     * Passes this activity to the view model's showAds; it is called last in onCreate, after every
     * view and observer is set up.
     */
    private fun bindViewModel() = viewModel.showAds(this)

    private fun startPresenter() {
        TestPresenter(binding, viewModel.testMode, viewModel).start()
    }

    /**
     * Back goes through the dispatcher. The exit dialog appears only when confirmTicketExit is on
     * and the mode is not AnswersReview; otherwise the activity finishes straight away.
     */
    private fun registerBackCallback() {
        onBackPressedDispatcher.addCallback(this) {
            if (settings.test.confirmTicketExit && viewModel.testMode !is TestMode.AnswersReview) {
                ExitDialog(this@TestActivity, settings, viewModel.testMode).show()
            } else finish()
        }
    }

    private fun setupQuestionsStripe() {
        // testRepository.data must be non-null by now, because the !! below throws a
        // NullPointerException when it is null.
        TestStripeBinder.bind(
            act = this,
            questionsStripeHolder = binding.topBar.questionsStripeHolder,
            viewModel = viewModel,
            savedTestData = testRepository.data!!,
            settings = settings,
        )
    }

    private fun setupInsets() {
        // System bar insets become margins on the root view. Returning CONSUMED stops the same
        // insets from being passed on to child views, so no child pads for them a second time.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, windowInsets ->
            val systemBarsInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                leftMargin = systemBarsInsets.left
                topMargin = systemBarsInsets.top
                rightMargin = systemBarsInsets.right
                bottomMargin = systemBarsInsets.bottom
            }
            WindowInsetsCompat.CONSUMED
        }
    }

    private fun observeResultNavigation() {
        // Only a non-null saved test gets through. It opens ResultActivity and closes this screen,
        // so the overridden finish also runs.
        viewModel.savedTestFlow.filterNotNull().onEach {
            FragmentNavigation.start(this, ResultActivity::class.java)
            finish()
        }.launchIn(lifecycleScope)
    }

    private fun setupObservers() {
        val topBarSettings = viewModel.testMode.topBarSettings
        binding.topBar.backBtn.applyVisibility(topBarSettings.showBack)
        binding.topBar.backBtn.setOnClickListener {
            onBackPressed()
        }
        registerBackCallback()

        viewModel.currentQuestion
            .onEach {
                // Skips any emission whose index falls outside the visible list, so the counter
                // never shows a position past the total.
                if (viewModel.currentIndex >= viewModel.visibleQuestions.value.size) return@onEach

                if (topBarSettings.showTitle) {
                    binding.topBar.title.applyVisibility(true)
                    // Only OnboardingMode and AnswersReview have a title; any other mode whose
                    // settings ask for a title throws IllegalStateException.
                    val title = when (viewModel.testMode) {
                        TestMode.OnboardingMode -> getString(StringIds.title_test_mode_onboarding)
                        is TestMode.AnswersReview -> getString(StringIds.title_test_mode_answers_review)
                        else -> throw IllegalStateException()
                    }
                    binding.topBar.title.text = title
                } else if (topBarSettings.showCounter) {
                    binding.topBar.questionsCounter.applyVisibility(true)
                    val currentIndex = viewModel.currentIndex
                    // The counter is one-based: index 4 out of 20 visible questions shows "5/20".
                    binding.topBar.questionsCounter.text =
                        (currentIndex + 1).toString() + "/" + viewModel.visibleQuestions.value.size
                }
            }.launchIn(lifecycleScope)

        // A null value here would throw, because of the !! below.
        viewModel.sessionNotifier.autoSpeechEnabled.observe(this) { show ->
            binding.topBar.autoSpeechBtn.applyVisibility(show!!, false)
        }
        settings.speechFlow.onEach { isEnabled ->
            binding.topBar.autoSpeechBtn.setImageResource(if (isEnabled) DrawableIds.ic_auto_speech_on
            else DrawableIds.ic_auto_speech_off)
        }.launchIn(lifecycleScope)
        binding.topBar.autoSpeechBtn.setOnClickListener {
            viewModel.sessionNotifier.complete()
        }

        // timerConfig is a function and is called a second time to fetch the data. The timer is
        // shown only when that call returns non-null.
        if (topBarSettings.timerConfig.invoke() != null) {
            val timerData = topBarSettings.timerConfig.invoke()!!
            showTimer(timerData)
        }
    }

    private fun showTimer(timerData: TimerData) {
        binding.topBar.testTimerText.applyVisibility(true)
        // Registering the timer as a lifecycle observer ties it to this activity's lifecycle
        // before its flow is collected.
        lifecycle.addObserver(viewModel.timer)
        viewModel.timer
            .remainingSecondsFlow
            .onEach { timeLeft ->
                val min = timeLeft / 60
                // Seconds are zero-padded but minutes are not: 125 seconds shows "2:05".
                val sec = (timeLeft % 60).toString().padStart(2, '0')
                binding.topBar.testTimerText.text = "$min:$sec"

                // The branches are checked in order, so the critical tint wins whenever the
                // remaining time is within both thresholds. For example, with critical at 30 and
                // warning at 60, 20 seconds gets the critical tint, 45 gets the warning tint, and
                // 90 gets the urgent or default tint depending on isUrgent.
                val backgroundColor = when {
                    timeLeft <= timerData.criticalSeconds ->
                        ColorStateList.valueOf(getColor(ColorRes.timer_critical))

                    timeLeft <= timerData.warningSeconds ->
                        ColorStateList.valueOf(getColor(ColorRes.timer_warning))

                    timerData.isUrgent -> {
                        ColorStateList.valueOf(getColor(ColorRes.timer_urgent))
                    }

                    else -> {
                        ColorStateList.valueOf(getColor(ColorRes.timer_default))
                    }
                }
                binding.topBar.testTimerText.backgroundTintList = backgroundColor

                // The text colour follows the same order of thresholds as the background above, so
                // each tint has its own matching text colour.
                val textColor = when {
                    timeLeft <= timerData.criticalSeconds -> AppColors.warmHighlight.toArgb()
                    timeLeft <= timerData.warningSeconds -> getColor(ColorRes.timer_text)
                    timerData.isUrgent -> getColor(ColorRes.timer_critical)
                    else -> getColor(ColorRes.timer_text)
                }
                binding.topBar.testTimerText.setTextColor(textColor)
            }
            .launchIn(lifecycleScope)
    }

    private fun observeQuestions() {
        // Every question that becomes current is handed to the session notifier.
        viewModel.currentQuestion.onEach { question ->
            viewModel.sessionNotifier.recordQuestion(question)
        }.launchIn(lifecycleScope)
    }

    private fun setupPager() {
        binding.pager.adapter = TestPagerAdapter(this, viewModel)
        // The jump to the saved index is not animated, so a recreated screen opens straight on the
        // current question.
        binding.pager.setCurrentItem(viewModel.currentIndex, false)
        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // This guard breaks the loop between pager and view model: selectQuestion makes
                // currentQuestion emit, and the collector below then sees that the pager is
                // already on that page and returns.
                if (viewModel.currentIndex == position) return
                viewModel.selectQuestion(position)
            }
        })
        // When the mode forbids changing questions, swiping is turned off; pages then move only
        // through selectQuestion in code.
        binding.pager.isUserInputEnabled = viewModel.testMode.canChangeQuestion

        viewModel.currentQuestion
            .onEach {
                val index = viewModel.currentIndex
                if (binding.pager.currentItem == index) return@onEach
                // No page change is started while a fake drag is running. The animation plays only
                // for a move of at most one page while the exit dialog is hidden; longer jumps
                // happen without animation.
                if (!binding.pager.isFakeDragging) {
                    binding.pager.animatePage(
                        index = index,
                        durationMs = 500,
                        isAnimated = abs(binding.pager.currentItem - index) <= 1
                                && !ExitDialog.isShown,
                        interpolator = PathInterpolator(0.65f, 0f, 0.1f, 1f)
                    )
                }
            }.launchIn(lifecycleScope)
    }

    /**
     * The binding must be inflated before any setup step, because each one reads views from it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTestBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupInsets()
        setupPager()
        setupQuestionsStripe()
        setupObservers()
        observeResultNavigation()
        observeQuestions()
        startPresenter()
        bindViewModel()
    }

    /**
     * The ad is requested after super.finish(), so it also follows finish calls from the back
     * callback and from the result navigation.
     */
    override fun finish() {
        super.finish()
        viewModel.billingAds.showAd(this)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Release builds skip the key handling entirely and go straight to the default handler.
        if (!ExamApp.isDebug()) return super.onKeyUp(keyCode, event)

        val question = viewModel.currentQuestion.value

        // Hardware keys toggle the right or the wrong answers
        when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> {
                viewModel.toggleAnswers(question, question.rightAnswers)

            }

            KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_MINUS -> {
                // One answer is picked at random from those not among rightAnswers and passed to
                // toggleAnswers as a one-element list.
                val wrongAnswers = question.answers.filterNot { question.rightAnswers.contains(it) }
                viewModel.toggleAnswers(question, listOf(wrongAnswers.random()))
            }

            KeyEvent.KEYCODE_EQUALS -> {
                viewModel.toggleAnswers(question, question.rightAnswers)
            }
        }
        // The event is still passed to the superclass after handling, so the volume keys keep
        // their default behaviour.
        return super.onKeyUp(keyCode, event)
    }
}
