/*
 * Shows a result screen as a Compose bottom sheet inside a fragment, and pops the fragment when
 * the sheet finishes. While the content is composed, it collects the view model's result flow.
 * Each effect is cleared on the model and handled, and then the sheet's close callback runs.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.ComposeView
import androidx.hilt.navigation.compose.hiltViewModel
import com.exam.feature.result.presentation.popups.custdev.CustDevResultEffect
import com.exam.feature.result.presentation.popups.custdev.CustDevResultViewModel
import kotlinx.coroutines.flow.filterNotNull

class CustDevResultFragment: BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The ComposeView is built from the host activity, so the fragment must be attached when
        // this runs.
        val viewContainer = ComposeView(requireActivity())
        viewContainer.setContent {
            ExamTheme(true) {
                ResultContent()
            }
        }

        return viewContainer
    }

    @Composable
    private fun ResultContent() {
        // The sheet passes its own close action down to the content, and onFinished pops this
        // fragment through ActivityHelper.goBack.
        BottomSheet(
            true,
            onFinished = { ActivityHelper.goBack(this) }
        ) { onCloseClick ->
            ViewModelContent(onCloseClick)
        }
    }

    @Composable
    private fun ViewModelContent(onCloseClick: () -> Unit) {
        val model: CustDevResultViewModel = hiltViewModel()

        // With a Unit key, collection starts once when the content enters composition and is
        // cancelled when it leaves; null values in the flow are skipped.
        LaunchedEffect(Unit) {
            model.resultFlow.filterNotNull().collect { handleEffect(model, it, onCloseClick) }
        }
        ResultScreen(model.content)
    }

    private fun handleEffect(
        model: CustDevResultViewModel,
        effect: CustDevResultEffect,
        onCloseClick: () -> Unit
    ) {
        // The model is cleared before the effect is acted on, so the effect is reset on the model
        // first.
        model.clearResult()
        when (effect) {
            // Only closes the sheet, done below
            is CustDevResultEffect.Close -> {}
            is CustDevResultEffect.Message -> {
                ActivityHelper.showMessage(requireActivity(), effect.text)
            }
        }
        // This runs after every branch, so a Message effect shows its text and then also closes
        // the sheet.
        onCloseClick()
    }
}
