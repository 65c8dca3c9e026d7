/*
 * Hand-written view bindings for the test screen. Each class takes the root view of its layout and
 * looks up its children by id once, in property initializers, so later reads do no lookups. A
 * binding is built through inflate, which inflates the layout and casts the result to the expected
 * root type, or through bind, which wraps a view that already exists. The private constructors
 * leave no other way in.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.media3.ui.PlayerView
import androidx.viewpager2.widget.ViewPager2

// The test screen's view bindings: one class per layout, its views found by id.

/** Layout activity_test: the top bar and the question pages. */
class ActivityTestBinding private constructor(val root: LinearLayout) {
    /**
     * Each lookup assigns to a non-null typed property, so a missing id throws as soon as the
     * binding is built, and a view of another class fails its cast at the same point. The top bar
     * gets its own nested binding on the view with id topBar, which must be a LinearLayout.
     */
    val topBar = TopBar(root.findViewById(R.id.topBar))
    val pager: ViewPager2 = root.findViewById(R.id.pager)

    /** The top bar block of activity_test. */
    class TopBar(val root: LinearLayout) {
        val backBtn: ImageView = root.findViewById(R.id.backBtn)
        val title: TextView = root.findViewById(R.id.title)
        val questionsCounter: TextView = root.findViewById(R.id.questionsCounter)
        val autoSpeechBtn: ImageView = root.findViewById(R.id.autoSpeechBtn)
        val testTimerText: TextView = root.findViewById(R.id.testTimerText)
        val questionsStripeHolder: FrameLayout = root.findViewById(R.id.questionsStripeHolder)
    }

    companion object {
        /**
         * With attachToParent true, LayoutInflater returns the parent instead of the inflated
         * view. The cast and the binding then apply to the parent, which must itself be a
         * LinearLayout.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            ActivityTestBinding(inflater.inflate(R.layout.activity_test, parent, attachToParent) as LinearLayout)
    }
}

/** Layout fragment_test_question: the page that the question content is added to. */
class FragmentTestQuestionBinding private constructor(val root: FrameLayout) {
    /**
     * The page exposes only its root; the question content is wrapped separately by
     * TestQuestionContentBinding.
     */
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            FragmentTestQuestionBinding(inflater.inflate(R.layout.fragment_test_question, parent, attachToParent) as FrameLayout)
    }
}

/** Layout test_question_content: a question's text, media, answers and hint, with its buttons (test_question). */
class TestQuestionContentBinding private constructor(val root: LinearLayout) {
    /**
     * This property and TestQuestionBinding.scrollView search the same root for the same id, so
     * both hold the same ScrollView.
     */
    val scrollView: ScrollView = root.findViewById(R.id.scrollView)
    val questionImage: ImageView = root.findViewById(R.id.questionImage)
    val videoContainer: FrameLayout = root.findViewById(R.id.videoContainer)
    val cachingVideoProgress: ProgressBar = root.findViewById(R.id.cachingVideoProgress)
    val questionText: TextView = root.findViewById(R.id.questionText)
    val answers: LinearLayout = root.findViewById(R.id.answers)
    val pictureAnswers: GridLayout = root.findViewById(R.id.pictureAnswers)
    val hintLayout: LinearLayout = root.findViewById(R.id.hintLayout)
    val hintText: TextView = root.findViewById(R.id.hintText)
    val additionalHintHolder: LinearLayout = root.findViewById(R.id.additionalHintHolder)
    /**
     * The views of test_question sit inside this tree, so that binding searches this root rather
     * than a separate view.
     */
    val testQuestion = TestQuestionBinding.bind(root)

    companion object {
        // bind does not inflate. The view must already come from test_question_content with a
        // LinearLayout root, or the cast fails.
        fun bind(view: View) = TestQuestionContentBinding(view as LinearLayout)
    }
}

/**
 * Layout test_question: a question's buttons, bound in the question content that includes it,
 * with the content's scroll view that they scroll.
 */
class TestQuestionBinding private constructor(val root: View) {
    val favoriteBtn: ImageView = root.findViewById(R.id.favoriteBtn)
    val questionProblemBtn: ImageView = root.findViewById(R.id.questionProblemBtn)
    val noteBtn: ImageView = root.findViewById(R.id.noteBtn)
    val resultsBtn: Button = root.findViewById(R.id.resultsBtn)
    val submitBtn: Button = root.findViewById(R.id.submitBtn)
    val scrollView: ScrollView = root.findViewById(R.id.scrollView)

    companion object {
        // The root stays a plain View with no cast, so bind accepts any view whose tree holds
        // these ids.
        fun bind(view: View) = TestQuestionBinding(view)
    }
}

/** Layout answer_item: a text answer. */
class AnswerItemBinding private constructor(val root: LinearLayout) {
    val answerText: TextView = root.findViewById(R.id.answerText)
    val selectedIndicator: ImageView = root.findViewById(R.id.selectedIndicator)

    companion object {
        // Only bind is offered, so an answer row must already be inflated from answer_item before
        // it is wrapped.
        fun bind(view: View) = AnswerItemBinding(view as LinearLayout)
    }
}

/** Layout answer_mark: a picture answer. */
class AnswerMarkBinding private constructor(val root: FrameLayout) {
    val answerImage: ImageView = root.findViewById(R.id.answerImage)
    val markImage: ImageView = root.findViewById(R.id.markImage)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            AnswerMarkBinding(inflater.inflate(R.layout.answer_mark, parent, attachToParent) as FrameLayout)
    }
}

/** Layout hint_layout: an extra hint under a question. */
class HintLayoutBinding private constructor(val root: LinearLayout) {
    /**
     * The id hintText also appears in test_question_content, but each binding searches only its
     * own root.
     */
    val hintText: TextView = root.findViewById(R.id.hintText)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            HintLayoutBinding(inflater.inflate(R.layout.hint_layout, parent, attachToParent) as LinearLayout)
    }
}

/** Layout question_image: a question's picture full screen. */
class QuestionImageBinding private constructor(val root: FrameLayout) {
    val background: View = root.findViewById(R.id.background)
    /**
     * The image view must be a ZoomableImageView in the layout, since its declared type forces
     * that class.
     */
    val image: ZoomableImageView = root.findViewById(R.id.image)
    val touchLayer: View = root.findViewById(R.id.touchLayer)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            QuestionImageBinding(inflater.inflate(R.layout.question_image, parent, attachToParent) as FrameLayout)
    }
}

/** Layout question_item: a question in the stripe. */
class QuestionItemBinding private constructor(val root: FrameLayout) {
    val icon: ImageView = root.findViewById(R.id.icon)
    val number: TextView = root.findViewById(R.id.number)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            QuestionItemBinding(inflater.inflate(R.layout.question_item, parent, attachToParent) as FrameLayout)
    }
}

/** Layout question_video: a question's video and its controls. */
class QuestionVideoBinding private constructor(val root: FrameLayout) {
    /**
     * videoPlayer is a Media3 PlayerView. cachingVideoError is a text view in this layout,
     * separate from the caching progress bar in the question content.
     */
    val videoPlayer: PlayerView = root.findViewById(R.id.videoPlayer)
    val videoPlayBtn: ImageView = root.findViewById(R.id.videoPlayBtn)
    val videoRestartBtn: ImageView = root.findViewById(R.id.videoRestartBtn)
    val cachingVideoError: TextView = root.findViewById(R.id.cachingVideoError)

    companion object {
        // bind again wraps an existing view, which must have a FrameLayout root.
        fun bind(view: View) = QuestionVideoBinding(view as FrameLayout)
    }
}
