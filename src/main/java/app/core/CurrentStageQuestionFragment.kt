package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.exam.feature.checklist.presentation.questionpopup.CurrentStageQuestionViewModel
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class CurrentStageQuestionFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val temp = ComposeView(requireActivity())
        val viewModel: CurrentStageQuestionViewModel by viewModels()

        // The first value always passes distinctUntilChanged, so every emission navigates back,
        // the first one included. Only a changed question list closes the sheet after that.
        viewModel.questions
            .distinctUntilChanged()
            .onEach {
                FragmentNavigation.navigateBack(this)
            }
            .launchIn(lifecycleScope)

        temp.setContent {
            ExamTheme {
                // The sheet starts open, and closing it navigates back the same way a new question
                // list does.
                BottomSheet(
                    true,
                    onClose = {
                        FragmentNavigation.navigateBack(this)
                    },
                    content = {
                        CurrentStageQuestionContent()
                    }
                )
            }
        }

        return temp
    }

}
