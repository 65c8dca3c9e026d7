/*
 * Shows a leaderboard screen built in Compose from state held in LeaderboardViewModel, and may
 * first show a paywall to users who are not premium. onCreate decides on the paywall, then wires
 * the screen's callbacks to navigation, tracking and the view model's fetch. onResume calls
 * fetchLeaderboard each time the activity returns to the foreground, so the list reloads after
 * visits to other screens. A back press goes to any registered back callbacks, or otherwise to the
 * main menu.
 */
package org.fenromex.pdd.ui.screens.leaderboards.screens.leaderboard

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.material.LocalElevationOverlay
import androidx.compose.runtime.CompositionLocalProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import common.AppTheme
import common.ExamTracker
import common.Navigator
import common.examApp
import common.openActivity as goTo
import common.openActivity as open
import o.LeaderboardScreen
import o.LeaderboardViewModel
import o.ListStateHolder
import o.PaywallRules
import o.PaywallScreen
import org.joda.time.LocalDate
import org.fenromex.pdd.ui.MainMenuForm
import org.fenromex.pdd.ui.activities.ActivityWithStyling
import org.fenromex.pdd.ui.activities.ProfileActivity
import org.fenromex.pdd.ui.fragments.PaperSelectForm
import org.fenromex.pdd.ui.screens.buyexam.BuyExamActivity

class LeaderboardActivity : ActivityWithStyling() {

    /**
     * Created lazily by viewModels(), so the same instance and its loaded lists survive
     * configuration changes such as rotation.
     */
    val viewModel: LeaderboardViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both checks must pass: a premium user never sees the paywall here, and shouldShow
        // decides based on today's date.
        if (!PaywallRules.isPremium(examApp) &&
            PaywallRules.shouldShow(examApp, LocalDate.now())
        ) {
            // Runs in lifecycleScope, so the coroutine is cancelled if the activity is destroyed.
            lifecycleScope.launch {
                Navigator.show(this@LeaderboardActivity, PaywallScreen())
                delay(500)
            }
        }

        setContent {
            AppTheme {
                // Passing null turns off the Material elevation overlay, which tints elevated
                // surfaces in dark theme, for everything inside.
                CompositionLocalProvider(LocalElevationOverlay provides null) {
                    // showPlace is true only for a known place above 10: place 11 gives true,
                    // while place 10 or a null place gives false.
                    LeaderboardScreen(
                        scaleFraction = scaleFraction,
                        state = viewModel.state,
                        userInfoList = viewModel.users,
                        totalList = viewModel.total,
                        boardCountryName = viewModel.countryName,
                        userPlace = viewModel.userPlace,
                        userScore = viewModel.userScore,
                        showPlace = viewModel.userPlace?.let { it > 10 } ?: false,
                        listState = ListStateHolder.obtain(),
                        onRetry = viewModel::fetchLeaderboard,
                        onResultsClick = {
                            open(PaperSelectForm::class.java)
                        },
                        onProfileClick = {
                            BuyExamActivity.open(this@LeaderboardActivity, "leaderboard")
                        },
                        onSubscribeClick = {
                            ExamTracker.trackPaywallOpen("leaderboard")
                            Navigator.show(
                                context = this@LeaderboardActivity,
                                screen = PaywallScreen()
                            )
                        },
                        onBackClick = { goTo(MainMenuForm::class.java){ finish() } },
                        retryLoadMoreClick = {},
                        onUserInfoClick = {
                            goTo(ProfileActivity::class.java) { finish() }
                        }
                    )
                }
            }
        }
    }

    override fun onBackPressed() {
        // When enabled callbacks exist, super hands the press to them.
        if (onBackPressedDispatcher.hasEnabledCallbacks()) {
            super.onBackPressed()
        } else {
            // No registered back callback: return to the main menu first
            goTo(MainMenuForm::class.java) { super.onBackPressed() }
        }
    }

    override fun onResume() {
        super.onResume()
        // Also runs on the first resume after onCreate, so the first load happens here rather than
        // in onCreate.
        viewModel.fetchLeaderboard()
        ExamTracker.trackScreenResume()
    }

    override fun shouldAnimateOnResume(): Boolean = true

}
