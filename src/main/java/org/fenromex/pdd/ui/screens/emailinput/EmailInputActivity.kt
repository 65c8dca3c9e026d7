/*
 * Shows email input during onboarding. When the view model's loading or skipped flow emits true,
 * or on a back press, it opens learning plan setup at the Benefits route and finishes.
 */
package org.fenromex.pdd.ui.screens.emailinput

import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.core.EmailInputScreen
import app.core.ExamTheme
import app.core.Route
import com.exam.feature.onboarding.screens.email.EmailInputViewModel
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import org.fenromex.pdd.ui.activities.base.ExamActivity
import org.fenromex.pdd.ui.screens.learningplan.LearningPlanSetupActivity

class EmailInputActivity : ExamActivity() {

    override val screenName: String
        get() = "email_input"

    private fun openLearningPlanAndFinish() {
        LearningPlanSetupActivity.start(this, startDestination = Route.Benefits, from = "onboarding")
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val emailViewModel: EmailInputViewModel by viewModels()
        // Merging lets either flow trigger navigation, and false values are dropped. Collection
        // runs in lifecycleScope, so it ends when the activity is destroyed.
        merge(emailViewModel.loading, emailViewModel.skipped)
            .filter { it }
            .onEach { openLearningPlanAndFinish() }
            .launchIn(lifecycleScope)
        setContent {
            ExamTheme {
                // Back does not leave onboarding. It moves on to learning plan setup, just as
                // finishing the email step does.
                BackHandler { openLearningPlanAndFinish() }
                EmailInputScreen(emailViewModel.formState)
            }
        }
    }
}
