/*
 * Turns destinations pushed by ActivityPushHandler into navigation in this activity. Some go
 * through the NavHostController; others start an activity, open a link or replace a fragment. Each
 * call to collectNavigation launches a separate collector that runs until scope is cancelled, so
 * two calls would handle every push twice.
 */
package app.core

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.fenromex.pdd.ui.screens.choosetest.ChooseTestActivity

class NavigationEffectHandler(
    private val act: AppCompatActivity,
    private val scope: CoroutineScope,
    private val activityPushHandler: ActivityPushHandler,
) {
    /**
     * Opens the screen for each pushed destination, then acknowledges the push.
     */
    fun collectNavigation(navController: NavHostController) {
        // distinctUntilChanged drops a destination equal to the one before it, so pushing Tests
        // twice in a row opens the screen once.
        activityPushHandler
            .pushFlow()
            .distinctUntilChanged()
            .onEach { destination ->
                when (destination) {
                    Destination.Tests -> ChooseTestActivity.start(act, 0)
                    is Destination.Url ->
                        ExternalLinks.openLinkOrBrowser(
                            act,
                            destination.url,
                            null,
                            "",
                        )

                    // Home stays; Profile and DailyTask navigate inside the NavHost; the other
                    // destinations start an activity, show the streak or open a link.
                    Destination.Home -> Unit
                    Destination.Profile -> navController.navigateSingleTop(NavRoute.Settings.route)
                    Destination.DailyStreak -> FragmentNavigation.replaceFragment(DailyStreakScreen(), act)
                    Destination.DailyTask -> navController.navigateSingleTop(NavRoute.LearningPlan.route)
                }
                // The acknowledgement runs only after the branch returns; if a branch throws, the
                // collector stops and this push is never acknowledged.
                activityPushHandler.acknowledge()
            }
            .launchIn(scope)
    }
}
