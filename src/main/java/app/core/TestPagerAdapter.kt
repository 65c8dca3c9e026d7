/*
 * Pages test questions from the view model's visible list, starting with its current value.
 * Whenever the flow emits, while the activity's lifecycle scope runs, it swaps the list and
 * redraws every page. Item ids are question ids, so kept pages follow questions rather than
 * positions. Each fragment receives only its position index.
 */
package app.core

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.exam.data.questions.questions.Question
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.fenromex.pdd.ui.screens.test.TestActivity
import org.fenromex.pdd.ui.screens.test.model.TestViewModel

class TestPagerAdapter(private val activity: TestActivity, private val viewModel: TestViewModel) : FragmentStateAdapter(activity) {
    private var questions: List<Question> = viewModel.visibleQuestions.value

    init {
        viewModel.visibleQuestions.onEach {
            questions = it
            notifyDataSetChanged()
        }.launchIn(activity.lifecycleScope)
    }

    override fun getItemCount(): Int = questions.size

    override fun getItemId(index: Int): Long = questions[index].id.toLong()

    override fun containsItem(itemId: Long): Boolean = questions.any { it.id.toLong() == itemId }

    override fun createFragment(position: Int): Fragment = TestQuestionFragment().apply {
        arguments = bundleOf("arg_question_index" to position)
    }
}
