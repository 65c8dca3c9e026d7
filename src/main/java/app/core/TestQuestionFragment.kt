/*
 * Shows one test question, picked by index from the activity's TestViewModel, with its text,
 * media, hint, answers and bottom panel. onCreateView inflates a light outer layout and loads the
 * question and its state at once. It then inflates the real content off the main thread, and
 * onRootInflated binds that content and runs the setup steps in order. Image questions decode
 * their bitmap on the IO dispatcher. Video questions inflate a second layout asynchronously and
 * hand playback to a controller that observes the view lifecycle. progressState is shared with the
 * bottom panel binder and the hint presenter, and it mirrors whether right answers are shown for
 * this question.
 */
package app.core

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.exam.data.questions.questions.Question
import com.exam.data.remote_config.RemoteConfig
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.fenromex.pdd.ui.screens.test.TestActivity
import org.fenromex.pdd.ui.screens.test.model.TestViewModel

@AndroidEntryPoint
class TestQuestionFragment : BaseFragment() {

    companion object

    /**
     * Assigned only in onRootInflated, after async inflation, so code that can run before that
     * must check isInitialized.
     */
    private lateinit var binding: TestQuestionContentBinding
    private lateinit var viewModel: TestViewModel

    /**
     * Read from the fragment arguments and compared with viewModel.currentIndex to tell whether
     * this fragment's question is the current one.
     */
    private var questionIndex: Int = 0
    private lateinit var question: Question
    private lateinit var testQuestionProgress: QuestionState
    /**
     * Starts false and is set from testQuestionProgress.showRightAnswers in loadQuestion. The same
     * instance goes to TestQuestionBinder and QuestionHintPresenter, so they see every later
     * update.
     */
    private var progressState: MutableLiveData<Boolean> = MutableLiveData(false)

    @Inject
    lateinit var remoteConfig: RemoteConfig
    @Inject
    lateinit var favoriteQuestionsManager: FavoriteQuestionsManager
    @Inject
    lateinit var fileDownloadRepository: FileDownloadRepository
    @Inject
    lateinit var settings: NotificationSettings

    /**
     * The component is cast without a check, so it must implement TestQuestionFragmentInjector or
     * a ClassCastException is thrown.
     */
    override fun inject(component: Any) =
        (component as TestQuestionFragmentInjector).injectTestQuestionFragment(this)

    fun openQuestionImage(view: View) {
        QuestionImageDialog.show2(requireActivity() as AppCompatActivity, question)
    }

    @SuppressLint("InflateParams")
    private fun inflateVideoLayout() {
        // The spinner is shown before inflation starts; later the player state observer keeps it
        // visible only in LoadingState.
        AppUtils.setShown(binding.cachingVideoProgress, true)

        // The container is passed as parent only to build layout params; the inflated view is not
        // attached, so onVideoLayoutInflated adds it itself.
        AsyncLayoutInflater(requireContext()).inflate(R.layout.question_video, binding.videoContainer) { view, _, _ ->
            onVideoLayoutInflated(view)
        }
    }

    private fun onVideoLayoutInflated(view: View) {
        // The async callback may arrive after the fragment is detached or its view destroyed, and
        // binding views then would fail, so the work is dropped.
        if (context == null || this.view == null) {
            return
        }

        val b = QuestionVideoBinding.bind(view)
        binding.videoContainer.addView(b.root)
        // The player stays hidden until the resumed coroutine below shows it.
        AppUtils.setVisible(b.videoPlayer, false, false)

        val videoPlaybackController = VideoPlaybackController(
            requireContext(), viewLifecycleOwner.lifecycleScope,
            b.videoPlayer, question, fileDownloadRepository)
        // Registered on the view lifecycle rather than the fragment's, so the controller's
        // callbacks follow this view's creation and destruction.
        viewLifecycleOwner.lifecycle.addObserver(videoPlaybackController)

        val previewImage: ImageView = requireView().findViewById(R.id.videoPreviewImage)
        val previewObserver = VideoPreviewObserver(
            requireContext(),
            question, b.videoPlayer, previewImage)
        viewLifecycleOwner.lifecycle.addObserver(previewObserver)

        val containerLayoutParams = b.root.layoutParams
        // Fixes the video area at 200 dp, whatever height the inflated layout declared.
        containerLayoutParams.height = AppUtils.dpToPx(200)
        b.root.layoutParams = containerLayoutParams

        // Each state shows one control: ReadyState shows the play button, CompleteState the
        // restart button, LoadingState the caching spinner and ErrorState the error view, which
        // doubles as the retry button. Any other state hides all four.
        videoPlaybackController.state.observe(viewLifecycleOwner) {
            AppUtils.setVisible(b.videoPlayBtn, listOf(VideoPlayerState.ReadyState).contains(it), false)
            AppUtils.setVisible(b.videoRestartBtn, listOf(VideoPlayerState.CompleteState).contains(it), false)
            AppUtils.setVisible(binding.cachingVideoProgress, listOf(VideoPlayerState.LoadingState).contains(it), false)
            AppUtils.setVisible(b.cachingVideoError, listOf(VideoPlayerState.ErrorState).contains(it), false)

            if (it == VideoPlayerState.ReadyState) {
                // Runs on every transition into ReadyState, including those after a restart or
                // retry.
                previewObserver.onVideoReady(lifecycleScope)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // The block restarts each time the view reaches RESUMED and is cancelled when it drops
            // below that, so coming back to the screen shows the player again and retries loading.
            // The two pauses make the player shown before retry() starts.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                delay(100)
                AppUtils.setShown(b.videoPlayer, true)
                delay(50)
                videoPlaybackController.retry()
            }
        }

        b.videoPlayBtn.setOnClickListener { onVideoPlayClick(videoPlaybackController, it) }
        b.videoRestartBtn.setOnClickListener { onVideoRestartClick(videoPlaybackController, it) }
        b.cachingVideoError.setOnClickListener { onVideoRetryClick(videoPlaybackController, it) }
    }

    /**
     * Each click handler takes the clicked view only to match the listener signature and forwards
     * to one controller call.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onVideoPlayClick(
        controller: VideoPlaybackController,
        view: View,
    ) {
        controller.play()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onVideoRestartClick(
        controller: VideoPlaybackController,
        view: View,
    ) {
        controller.restart()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onVideoRetryClick(
        controller: VideoPlaybackController,
        view: View,
    ) {
        controller.retry()
    }

    private fun onRootInflated(rootBinding: FragmentTestQuestionBinding, root: View) {
        if (context == null || this.view == null) {
            return
        }

        root.alpha = 0f
        // Turbo mode sets the duration to 0 so the content appears at once; otherwise it fades
        // from 0 to 1 over 200 ms.
        root.animate().alpha(1f).setDuration(if (!settings.test.turboMode) 200 else 0)

        rootBinding.root.addView(root)
        // binding becomes valid here, and every setup call below depends on it, so they must stay
        // after this line.
        binding = TestQuestionContentBinding.bind(root)

        setupQuestionContent()
        setupAnswers()
        setupBottomPanel()
        animateLayoutChanges()
    }

    private fun setupAnswers() {
        // The layout choice rests on the first answer only. A non-blank mediaPath sends all
        // answers to the picture grid; otherwise they go to the text list, which is the only one
        // that also gets the settings.
        if (question.answers.first().mediaPath.isNullOrBlank()) {
            AnswerBinder.inflateAnswers(
                this, viewModel, binding.answers,
                question, testQuestionProgress, settings)
        } else {
            AnswerBinder.inflateGridAnswers(
                this, viewModel, binding.pictureAnswers,
                question, testQuestionProgress)
        }
    }

    private fun setupBottomPanel() {
        TestQuestionBinder(
            requireActivity() as AppCompatActivity,
            viewLifecycleOwner,
            question,
            viewModel,
            binding.testQuestion,
            progressState,
            remoteConfig,
            favoriteQuestionsManager,
            settings,
        ).bindAll()
    }

    private fun setupHint() {
        val presenter = QuestionHintPresenter(
            requireActivity() as AppCompatActivity,
            viewLifecycleOwner,
            viewModel.testMode,
            question,
            testQuestionProgress,
            progressState,
        )
        presenter.bindHint(binding.hintLayout, binding.hintText)
        presenter.showKoapHint(binding.additionalHintHolder)
    }

    fun setQuestionImage(bitmap: Bitmap?) {
        // With a bitmap the image becomes tappable and opens the image dialog. Without one, a stub
        // drawable with 18 dp padding is shown and no click listener is set. Either way the view
        // ends up shown.
        if (bitmap != null) {
            binding.questionImage.setImageBitmap(bitmap)
            binding.questionImage.setOnClickListener { openQuestionImage(it) }
        } else {

            binding.questionImage.setImageResource(R.drawable.stub_image)
            ActivityHelper.applyPadding(binding.questionImage, AppUtils.dpToPx(18))
        }

        AppUtils.setShown(binding.questionImage, true)
    }

    private fun setupQuestionContent() {
        binding.questionText.text = question.text
        if (question.text?.isNotBlank() == true) {
        }

        when (question.mediaInfo.mediaType) {
            MediaType.Image ->
                lifecycleScope
                    .launch(Dispatchers.IO) {
                        val bitmap = question.mediaInfo.loadBitmap(requireContext())
                        withContext(Dispatchers.Main) {
                            setQuestionImage(bitmap)
                        }
                    }
            MediaType.Video -> inflateVideoLayout()
            MediaType.None -> setQuestionImage(null)
        }

        setupHint()
        // Resets the scroll to the top just before drawing, once the content has been measured, so
        // the question opens at its start.
        binding.root.doOnPreDraw {
            binding.scrollView.scrollY = 0
        }
    }

    @SuppressLint("ClickableViewAccessibility", "InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = FragmentTestQuestionBinding.inflate(inflater).apply {
        // Runs before inflation starts, so question, viewModel and testQuestionProgress are set by
        // the time onRootInflated uses them.
        loadQuestion()

        // The content is inflated with a null parent and attached in onRootInflated; until then
        // the returned outer root stays empty.
        AsyncLayoutInflater(requireContext()).inflate(
            R.layout.test_question_content, null) {
                view, _, _ -> onRootInflated(this, view)
        }
    }.root

    private fun loadQuestion() {
        // A missing argument falls back to index 0.
        questionIndex = arguments?.getInt("arg_question_index") ?: 0
        viewModel = ActivityHelper.getViewModel(requireActivity() as TestActivity, TestViewModel::class.java)

        val visibleQuestions = viewModel.visibleQuestions
        // The index is clamped to the last visible question: index 7 with 5 visible questions
        // picks element 4.
        question = visibleQuestions.value!![min(questionIndex, visibleQuestions.value!!.size - 1)]

        testQuestionProgress = viewModel.getQuestionState(question)
        progressState.value = testQuestionProgress.showRightAnswers.value

        // Every currentQuestion emission refreshes progressState, but only in the fragment whose
        // index equals viewModel.currentIndex; other fragments keep their value.
        viewModel.currentQuestion.onEach {
            if (viewModel.currentIndex == questionIndex) {
                progressState.value = testQuestionProgress.showRightAnswers.value
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun animateLayoutChanges() {
        // Each updateFlow emission animates the next layout change under the content root. With
        // turbo mode on, the emission is skipped and changes apply instantly.
        viewModel.updateFlow.onEach {
            // Updates may arrive before the content layout has been inflated
            if (::binding.isInitialized) {
                if (settings.test.turboMode) {
                    return@onEach
                }

                // All changes move together over 500 ms with no start delay, and the interpolator
                // swings back, overshoots the end, then settles.
                TransitionManager.beginDelayedTransition(
                    binding.root,
                    AutoTransition().apply {
                        duration = 500
                        ordering = TransitionSet.ORDERING_TOGETHER
                        startDelay = 0
                        interpolator = AnticipateOvershootInterpolator()
                    }
                )
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }
}
