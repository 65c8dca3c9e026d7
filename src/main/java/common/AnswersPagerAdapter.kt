/*
 * Shows the answers review as pages, one question per page. The adapter turns each position into
 * an AnswerPageFragment, passing the question and the user's answer through its arguments. That
 * way the FragmentManager can rebuild the page from the bundle alone. The fragment rates the
 * answer as none, right or wrong, and colors the right answer's row and a wrongly chosen row.
 */
package common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import org.fenromex.pdd.data.Question
import ray.prawo_jazdy.R

/** The pages of the answers review: each question with the user's answer ([answers], -1: none) and the right one. */
class AnswersPagerAdapter(
    fm: FragmentManager,
    private val questions: Array<Question?>,
    private val answers: List<Int>
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * answers is indexed by the same position, so it needs at least questions.size entries.
     */
    override fun getCount(): Int = questions.size

    /**
     * A null question at a position fails here with a NullPointerException.
     */
    override fun getItem(position: Int): Fragment = AnswerPageFragment.newInstance(questions[position]!!, answers[position])
}

/** One page of the answers review: the question, its answers (the right one and a wrong choice marked) and the explanation. */
class AnswerPageFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.answer_page, container, false)
        val args = requireArguments()
        // The question comes back from the bundle that newInstance wrote, including after the
        // fragment is recreated.
        val question = BundleCompat.getParcelable(args, ARG_QUESTION, Question::class.java)!!
        val answer = args.getInt(ARG_ANSWER)
        view.findViewById<TextView>(R.id.questionText).text = question.text
        // Video media (.mp4) gets no bitmap, so the picture is hidden for it.
        val image = if (question.media?.endsWith(".mp4") == true) null else question.loadBitmap(requireContext())
        view.findViewById<ImageView>(R.id.questionImage).apply {
            setImageBitmap(image)
            setVisible(image != null)
        }
        view.findViewById<TextView>(R.id.answerStatus).setText(
            when {
                // -1 is tested first, so an unanswered question is shown as none rather than
                // wrong.
                answer == -1 -> R.string.answer_status_none
                AnswerChecker.isCorrect(answer, question) -> R.string.answer_status_right
                else -> R.string.answer_status_wrong
            }
        )
        val list = view.findViewById<LinearLayout>(R.id.answersList)
        for (item in question.answers) {
            val row = inflater.inflate(R.layout.answer_row, list, false) as TextView
            row.text = getString(R.string.answer_row, item.number, item.text)
            // The right answer is matched first, so a correct choice is shown as right. For
            // example, with right 2 and answer 3, row 2 gets answerRight, row 3 gets answerWrong
            // and the rest stay plain. An answer of -1 matches no row, because numbers start at 1.
            val mark = when (item.number) {
                question.rightAnswer -> R.color.answerRight
                answer -> R.color.answerWrong
                else -> null
            }
            if (mark != null) row.setBackgroundColor(ContextCompat.getColor(requireContext(), mark))
            list.addView(row)
        }
        view.findViewById<TextView>(R.id.commentText).apply {
            text = question.comment
            // A null or blank explanation hides the field.
            setVisible(!question.comment.isNullOrBlank())
        }
        return view
    }

    companion object {
        private const val ARG_QUESTION = "question"
        private const val ARG_ANSWER = "answer"

        /**
         * Storing both values in the arguments lets the page survive recreation, which requires
         * Question to be Parcelable.
         */
        fun newInstance(question: Question, answer: Int) = AnswerPageFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_QUESTION, question)
                putInt(ARG_ANSWER, answer)
            }
        }
    }
}
