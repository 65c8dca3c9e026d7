/*
 * Shows a Compose bottom sheet for editing a leaderboard user id: the view model supplies the id
 * and error text and takes edits and saves, its save status closes the sheet, and the sheet's
 * finish callback closes this fragment.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import com.exam.feature.settings.presentation.screens.settingschange.dev.leaderboardid.DevChangeLeaderboardUserIdViewModel

class DevChangeLeaderboardUserIdFragment : BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireActivity()).apply {
        // The delegate is lazy and scoped to this fragment, so the view model is first created
        // when the composition reads it.
        val viewModel by viewModels<DevChangeLeaderboardUserIdViewModel>()

        setContent {
            ExamTheme {
                BottomSheet(true, onFinished = { ActivityHelper.closeFragment(this@DevChangeLeaderboardUserIdFragment) }) { close ->
                    // Close the sheet whenever the view model reports a finished save.
                    LaunchedEffect(Unit) {
                        // Keyed on Unit, so the observer is registered once per composition entry;
                        // binding it to viewLifecycleOwner removes it when the view is destroyed.
                        viewModel.saveStatus.observe(viewLifecycleOwner) { close() }
                    }

                    // Edits go to updateUserId and the save button to submitUserId.
                    DevChangeLeaderboardUserIdScreen(
                        userId = viewModel.getUserId(),
                        onUserIdChange = viewModel::updateUserId,
                        errorText = viewModel.getErrorText(),
                        onSaveIdClick = viewModel::submitUserId
                    )
                }
            }
        }
    }
}
