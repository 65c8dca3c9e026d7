package app.core

import android.app.Activity
import org.fenromex.pdd.ui.screens.onboarding.OnboardingActivity

/**
 * The first-launch flow (remote config's first_launch_flow): until the user accepted the policy,
 * the home screen hands over to the onboarding.
 */
class FirstLaunchHelper(private val activity: Activity) {
    fun start() {
        if (!OnboardingActivity.isPolicyAccepted(activity)) {
            activity.startActivity(OnboardingActivity::class.java)
            activity.finish()
        }
    }
}
