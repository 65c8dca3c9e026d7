/*
 * Turns ChooseDateEvent values into activity side effects. It can show a progress-reset fragment,
 * ask for push permission after a pause, or log a click and open the insurance page in the in-app
 * browser. Other event types are ignored.
 */
package app.core

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.fenromex.pdd.ui.activities.BrowserActivity

class ActivityEventHandler(
    private val act: AppCompatActivity,
    private val pushRequestManager: PushPermissionHelper
) {

    fun handleEvent(event: ChooseDateEvent) {
        when (event) {
            is ChooseDateEvent.DateSelected -> {
                // Only date selections flagged for a progress reset show the fragment; other
                // selections do nothing here.
                if (event.needsProgressReset) ActivityHelper.showFragment(
                    LearningPlanProgressResetFragment(),
                    act
                )
            }
            // Because the launch runs in lifecycleScope, the delayed permission request is
            // cancelled if the activity is destroyed within the 1200 ms.
            ChooseDateEvent.AskPushPermission -> act.lifecycleScope.launch {
                delay(1200)
                pushRequestManager.requestPermission(true)
            }
            ChooseDateEvent.OpenInsurance -> {
                ExamAnalytics.logInsuranceButtonClicked("veygo_2", "plan")
                val url = "https://insurance-partner.example/learner-driver-insurance/?" +
                    "utm_source=app&utm_medium=partnership&utm_campaign=partnerapp&utm_content=androidplan"
                BrowserActivity.Companion.show(act, "Learner Driver Insurance", url, "")
            }
            else -> {}
        }
    }
}
