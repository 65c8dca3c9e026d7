package org.fenromex.pdd.ui.screens.checklistnew

import android.os.Bundle
import androidx.compose.runtime.LaunchedEffect
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.core.ActivityHelper
import app.core.ChecklistScreen
import app.core.CurrentStageQuestionFragment
import app.core.ExamTheme
import app.core.SettingsStore
import app.core.setContentWithCompatibleInsets
import com.exam.feature.checklist.presentation.listscreen.ChecklistViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.fenromex.pdd.ui.activities.BrowserActivity

/**
 * The licence checklist: its points with the user's progress; a point with a guide opens the guide
 * in the in-app browser. The first time it opens, the "what is your main focus now?" question comes
 * up over it (its view model marks it shown).
 */
class ChecklistNewActivity : Hilt_ChecklistNewActivity() {
    @Inject
    lateinit var settingsStore: SettingsStore

    override val screenName: String
        get() = "checklist"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentWithCompatibleInsets {
            ExamTheme {
                val viewModel: ChecklistViewModel = hiltViewModel()
                val state = viewModel.uiState.collectAsStateWithLifecycle().value
                LaunchedEffect(state.selectedPoint) {
                    state.selectedPoint?.let { point ->
                        BrowserActivity.start(this@ChecklistNewActivity, point.name.orEmpty(), point.guideLink.orEmpty(), "checklist")
                        viewModel.clearSelectedPoint()
                    }
                }
                ChecklistScreen(state.items, onBackClick = ::finish)
            }
        }
        if (savedInstanceState == null) {
            lifecycleScope.launch {
                if (!settingsStore.observeStageShown().first()) {
                    ActivityHelper.showFragment(CurrentStageQuestionFragment(), this@ChecklistNewActivity)
                }
            }
        }
    }
}
