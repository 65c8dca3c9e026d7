/*
 * Shows the current stage question in a Compose bottom sheet and closes the fragment when
 * questions turns non-null or when the sheet finishes.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.exam.feature.checklist.presentation.questionpopup.CurrentStageQuestionViewModel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class CurrentStageQuestionFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val composeView = ComposeView(requireActivity())
        // viewModels scopes the view model to this fragment, so it outlives recreation of the
        // view.
        val viewModel: CurrentStageQuestionViewModel by viewModels()

        // questions holds null until an answer is picked; the answer closes the sheet.
        viewModel.questions
            .filterNotNull()
            .onEach {
                // Collection runs in the view lifecycle scope, so it stops once the view is
                // destroyed.
                ActivityHelper.closeFragment(this)
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        composeView.setContent {
            ExamTheme {
                // Finishing the sheet through onFinished closes the fragment in the same way that
                // an answer does.
                BottomSheet(
                    true,
                    onFinished = {
                        ActivityHelper.closeFragment(this)
                    },
                    content = {
                        CurrentStageQuestionContent(viewModel.mainFocusQuestion)
                    }
                )
            }
        }

        return composeView
    }

}
