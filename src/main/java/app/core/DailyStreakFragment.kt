package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.hilt.navigation.compose.hiltViewModel
import org.fenromex.pdd.ui.screens.infopopup.InfoPopupViewModel
import org.fenromex.pdd.ui.screens.learningplan.LearningPlanSetupActivity

/** The daily streak screen, shown over the home screen; Back returns to it. */
class DailyStreakFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireActivity()).apply {
            setContent {
                ExamTheme {
                    val viewModel: InfoPopupViewModel = hiltViewModel()
                    InfoPopupScreen(
                        uiState = viewModel.uiState,
                        onBackClick = { parentFragmentManager.popBackStack() },
                        onSetDateClick = {
                            LearningPlanSetupActivity.start(requireActivity(), Route.ChooseDate, "daily_streak")
                        },
                    )
                }
            }
        }
}

/** The daily streak screen under the name the push navigation opens it by. */
typealias DailyStreakScreen = DailyStreakFragment
