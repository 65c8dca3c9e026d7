/*
 * Hosts the learning plan setup flow as a Compose screen, launched through the companion start
 * method, which puts a route string and an origin tag into the intent extras. onCreate reads both
 * extras, resolves the route and hands the destination to LearningPlanNavigation. An origin of
 * "onboarding" changes several things: the primary action closes the screen, showContent is passed
 * false, and closing also opens the main menu. Back presses, secondary actions and plan actions
 * all go through close.
 */
package org.fenromex.pdd.ui.screens.learningplan

import android.app.Activity
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.LocalElevationOverlay
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import app.core.ActivityHelper
import app.core.ChooseDateEvent
import app.core.ExamAnalytics
import app.core.ExamTheme
import app.core.LearningPlanNavigation
import app.core.LearningPlanProgressResetFragment
import app.core.Route
import app.core.setContentWithCompatibleInsets
import org.fenromex.pdd.ui.activities.BrowserActivity
import org.fenromex.pdd.ui.screens.mainmenu.MenuActivity

class LearningPlanSetupActivity : Hilt_LearningPlanSetupActivity() {

    /**
     * Assigned in onCreate before setContent, because the navigation arguments and close both read
     * it.
     */
    private var fromOnboarding = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)

        val startDestinationRoute = intent.getStringExtra(ARG_START_DESTINATION_ROUTE)
            ?: throw IllegalArgumentException("startDestinationRoute extra is required")

        // A route string that is present but unknown to Route.fromRoute also throws, with the same
        // message as a missing extra.
        val startDestination = Route.fromRoute(startDestinationRoute)
            ?: throw IllegalArgumentException("startDestinationRoute extra is required")

        val from = intent.getStringExtra(ARG_FROM)
            ?: throw IllegalArgumentException("from extra is required")

        // Exact, case-sensitive match. Any other origin, e.g. "settings", leaves this false.
        fromOnboarding = from == "onboarding"

        setContentWithCompatibleInsets {
            ExamTheme {
                // Back goes through close, so when the flow started from onboarding, pressing back
                // also opens the menu instead of only finishing.
                BackHandler(onBack = ::close)
                // Disable the elevation overlay on surfaces
                CompositionLocalProvider(LocalElevationOverlay provides null) {
                    LearningPlanNavigation(
                        startDestination = startDestination,
                        analyticsFrom = from,
                        onSecondaryAction = ::close,
                        onPrimaryAction = if (fromOnboarding) ::close else null,
                        onPlanAction = ::close,
                        contentPadding = PaddingValues(0.dp),
                        onEvent = { event ->
                            when (event) {
                                is ChooseDateEvent.DateSelected -> {
                                    // Only a selection flagged as needing a progress reset shows
                                    // the reset fragment. Other selections do nothing here.
                                    if (event.needsProgressReset) {
                                        ActivityHelper.showFragment(LearningPlanProgressResetFragment(), this)
                                    }
                                }

                                // Onboarding asks for the push permission on the trial screen.
                                ChooseDateEvent.AskPushPermission -> Unit
                                // Logs the click with fixed labels first, then opens the partner
                                // page in the in-app browser.
                                ChooseDateEvent.OpenInsurance -> {
                                    // Open insurance
                                    ExamAnalytics.instance.logInsuranceButtonClicked(
                                        "veygo_2",
                                        "plan"
                                    )
                                    BrowserActivity.startActivity(
                                        this,
                                        "Learner Driver Insurance",
                                        "https://www.veygo.com/learner-driver-insurance/?utm_source=ray&utm_medium=partnership&utm_campaign=raydrivingtheorykit&utm_content=androidmainscreen",
                                        ""
                                    )
                                }
                            }
                        },
                        showContent = !fromOnboarding,
                    )
                }
            }
        }
    }

    /**
     * A fixed screen name that does not depend on the extras.
     */
    override val screenName: String
        get() = "learning_plan_setup"

    /**
     * From onboarding, the menu is opened before this activity finishes. Otherwise the activity
     * only finishes.
     */
    private fun close() {
        if (fromOnboarding) {
            ActivityHelper.openActivity(this, MenuActivity::class.java)
        }
        finish()
    }

    companion object {
        private const val ARG_START_DESTINATION_ROUTE = "start_destination_route"
        private const val ARG_FROM = "from"

        /**
         * Both extras are required, since onCreate throws without them. The from value is also
         * passed on to analytics as analyticsFrom.
         */
        fun start(act: Activity, startDestination: Route, from: String) {
            ActivityHelper.startActivity(act, LearningPlanSetupActivity::class.java) {
                putString(ARG_START_DESTINATION_ROUTE, startDestination.route)
                putString(ARG_FROM, from)
            }
        }
    }
}
