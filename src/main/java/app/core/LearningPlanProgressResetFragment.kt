/*
 * Shows the progress-reset confirmation as a Compose bottom sheet and applies the choice once the
 * view model reports it. onCreateView hosts ResetProgressHost, which passes a hilt view model to
 * ResetProgressContent. That content collects resetStateFlow and hands each non-null state to
 * invokeResult. On confirmation invokeResult clears the injected stores; for Confirmed and
 * Declined it logs the choice; in every case it refreshes the daily learning-plan state and closes
 * the sheet. inject must set the repositories before any state arrives.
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
import com.exam.feature.learning_plan.presentation.screens.choosedate.resetprogress.ResetProgressViewModel
import com.exam.feature.learning_plan.presentation.screens.choosedate.resetprogress.ResetState
import javax.inject.Inject
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class LearningPlanProgressResetFragment : BaseFragment() {
    @Inject
    lateinit var statistics: StatsRepository
    @Inject
    lateinit var learningPlanRepository: LearningPlanRepository
    @Inject
    lateinit var themesRepository: ThemesRepository
    @Inject
    lateinit var expressHelper: ExpressHelper
    @Inject
    lateinit var ticketsRepository: TicketsRepository
    @Inject
    lateinit var hazardRepository: ClipRepository

    /**
     * Any component of another type throws ClassCastException here, so injection goes only through
     * this injector interface.
     */
    override fun inject(component: Any) =
        (component as LearningPlanProgressResetFragmentInjector).injectLearningPlanProgressResetFragment(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = ComposeView(requireActivity())
        view.setContent {
            ExamTheme {
                ResetProgressHost()
            }
        }
        return view
    }

    @Composable
    private fun ResetProgressHost() {
        val model: ResetProgressViewModel = hiltViewModel()
        BottomSheet(
            true,
            { ActivityHelper.closeFragment(this) },
        ) { onCloseClick: () -> Unit ->
            ResetProgressContent(
                model = model,
                onCloseClick = onCloseClick
            )
        }
    }

    @Composable
    private fun ResetProgressContent(
        model: ResetProgressViewModel,
        onCloseClick: () -> Unit
    ) {
        // Keyed on Unit, the effect starts once when this content enters composition, and its
        // collection is cancelled when the content leaves. filterNotNull drops null states.
        LaunchedEffect(Unit) {
            model.resetStateFlow.filterNotNull().onEach {
                invokeResult(it, onCloseClick)
            }.launchIn(this)
        }
        ResetProgressScreen(model.progress)
    }

    private suspend fun invokeResult(state: ResetState, onCloseClick: () -> Unit) {
        when (state) {
            ResetState.Confirmed -> {
                ExamAnalytics.instance.logResetProgressScreen(true)
                // The reset steps run one after another in this coroutine. A step that throws
                // skips the rest, including the daily-state update and the close.
                statistics.clearStats {}
                learningPlanRepository.clearTodaySolves()
                themesRepository.resetProgress()
                expressHelper.resetProgress()
                ticketsRepository.clearStorage()
                hazardRepository.resetProgress()
            }
            ResetState.Declined -> {
                ExamAnalytics.instance.logResetProgressScreen(false)
            }
            else -> {}
        }
        // Reached for every state, including ones that are neither Confirmed nor Declined, so any
        // non-null result closes the sheet.
        learningPlanRepository.updateDailyState()
        onCloseClick()
    }
}
