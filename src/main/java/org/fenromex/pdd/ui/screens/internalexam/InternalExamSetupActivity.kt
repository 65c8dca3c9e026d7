/*
 * Hosts the internal exam setup screen. It watches the view model's start-result flow for as long
 * as the activity's lifecycle scope runs. Each action is sent either to the premium purchase
 * screen or to the injected test launcher, and then the result is reset. The Compose content shows
 * the setup screen inside the app theme, with Material's elevation overlay turned off.
 */
package org.fenromex.pdd.ui.screens.internalexam

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.material.LocalElevationOverlay
import androidx.compose.runtime.CompositionLocalProvider
import androidx.lifecycle.lifecycleScope
import app.core.ExamTheme
import app.core.InternalExamSetupScreen
import app.core.PremiumSource
import app.core.TestLauncher
import com.exam.feature.internal_exam.presentation.ExamSetupAction
import com.exam.feature.internal_exam.presentation.InternalExamSetupViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.fenromex.pdd.ui.screens.buypremium.BuyPremiumActivity

@AndroidEntryPoint
class InternalExamSetupActivity : Hilt_InternalExamSetupActivity() {
    @Inject
    lateinit var testStarter: TestLauncher

    override val screenName: String
        get() = "internal_exam_setup"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // viewModels returns a Lazy, and the view model is created on the first access to value.
        val viewModel = viewModels<InternalExamSetupViewModel>()

        viewModel.value
            .startResultFlow
            .onEach {
                when (it) {
                    ExamSetupAction.OnBuyPremiumClick -> BuyPremiumActivity.start(this, "other", PremiumSource.Common)
                    is ExamSetupAction.OnStartExamClick -> testStarter.startCustomTest(this, it.data)
                    null -> {}
                }
                // The reset runs after every value, null included. It clears the handled action so
                // the same action is not acted on twice.
                viewModel.value.resetStartResult()
            }
            .launchIn(lifecycleScope)

        setContent {
            ExamTheme {
                // Providing null turns off Material's elevation overlay, so surfaces keep their
                // plain color in dark theme.
                CompositionLocalProvider(LocalElevationOverlay provides null) {
                    InternalExamSetupScreen(
                        info = viewModel.value.uiState,
                        onBackClick = { finish() }
                    )
                }
            }
        }
    }
}
