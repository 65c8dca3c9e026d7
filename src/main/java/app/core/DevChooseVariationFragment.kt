/*
 * Shows a Compose screen in a fragment: the returned ComposeView wraps ChooseVariationScreen in
 * ExamTheme and a BottomSheet whose onFinished callback closes this fragment via ActivityHelper.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import org.fenromex.pdd.ui.screens.choosevariation.DevChooseVariationViewModel

class DevChooseVariationFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = ComposeView(requireActivity()).apply {
        // Scoped to this fragment by viewModels(); its uiState is handed to the screen.
        val viewModel: DevChooseVariationViewModel by viewModels()
        setContent {
            ExamTheme {
                BottomSheet(true, onFinished = { ActivityHelper.closeFragment(this@DevChooseVariationFragment) }) {
                    ChooseVariationScreen(
                        uiState = viewModel.uiState,
                    )
                }
            }
        }
    }
}
