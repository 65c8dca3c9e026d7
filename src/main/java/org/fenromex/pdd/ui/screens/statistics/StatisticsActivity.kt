/*
 * Hosts the statistics screen in Compose and turns the view model's one-off events into activity
 * launches. Callers use start, which supplies the "from" extra that onCreate reads and passes to
 * StatisticsScreen. A single effect collects events, routes each by type, then reports it handled.
 * Ticket events check premium status against the current flavor and either open the purchase
 * screen or start a test with the ticket's question ids.
 */
package org.fenromex.pdd.ui.screens.statistics

import android.app.Activity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.core.view.WindowCompat
import androidx.hilt.navigation.compose.hiltViewModel
import com.exam.feature.statistics.SettingsItem
import com.exam.feature.statistics.StatisticsScreenViewModel
import app.core.ActivityHelper
import app.core.BillingRepository2
import app.core.ExamAnalytics
import app.core.ExamTheme
import app.core.FlavorSelector
import app.core.PremiumSource
import app.core.Region
import app.core.StatisticsScreen
import app.core.StatsRepository
import app.core.TestLauncher
import app.core.ThemesRepository
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import org.fenromex.pdd.ui.activities.BrowserActivity
import org.fenromex.pdd.ui.screens.buypremium.BuyPremiumActivity
import org.fenromex.pdd.ui.screens.choosetest.ChooseTestActivity
import org.fenromex.pdd.ui.screens.editprofile.EditProfileActivity

@AndroidEntryPoint
public class StatisticsActivity : Hilt_StatisticsActivity() {
    @Inject
    public lateinit var testStarter: TestLauncher
    @Inject
    public lateinit var statsRepository: StatsRepository
    @Inject
    public lateinit var themesRepository: ThemesRepository
    @Inject
    public lateinit var billingRepository: BillingRepository2

    /**
     * The string "statistics" is also what the profile screen receives as its "from" value below.
     */
    override val screenName: String
        get() = "statistics"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the Compose content draw behind the system bars instead of being inset by the
        // window.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // A missing "from" extra fails with IllegalArgumentException before any content is set.
        val from = intent.getStringExtra("from") ?: throw IllegalArgumentException("from is required")

        setContent {
            ExamTheme {
                // The same view model instance feeds both the event collector below and the
                // screen's uiState.
                val statisticsViewModel: StatisticsScreenViewModel = hiltViewModel()

                // Keyed on Unit, so collection starts once when this content enters composition
                // and is not restarted on recomposition.
                LaunchedEffect(Unit) {
                    statisticsViewModel.events().collect { event: SettingsItem ->
                        when (event) {
                            SettingsItem.EditProfileUiState -> {
                                ActivityHelper.startActivity(this@StatisticsActivity, EditProfileActivity::class.java) {
                                    // Uses the same "from" key this activity reads, so the profile
                                    // screen knows it was opened from here.
                                    putString("from", "statistics")
                                }
                            }

                            is SettingsItem.Ticket -> {
                                // Whether opening a ticket needs premium in the current flavor
                                val availableRegionsForSummary = when (FlavorSelector.flavor) {
                                    is Region.UkAdiRegion, is Region.UkMotoRegion,
                                    is Region.UkRegion, is Region.UsaRegion, is Region.UkCdRegion -> true

                                    is Region.PolandRegion -> false
                                    else -> {
                                        // A flavor not listed above throws IllegalStateException
                                        // from inside the collector instead of falling back to a
                                        // default.
                                        error("Unsupported flavor: ${FlavorSelector.flavor}")
                                    }
                                }
                                // Premium is required only when the user lacks it and the flavor
                                // demands it. A free user on UkRegion gives !false && true = true,
                                // so the purchase screen opens. On PolandRegion it gives !false &&
                                // false = false, so the test starts. A premium user always gets
                                // false.
                                val needPremiumButFreemium =
                                    !billingRepository.isPremium() && availableRegionsForSummary
                                if (needPremiumButFreemium) {
                                    BuyPremiumActivity
                                        .start(
                                            this@StatisticsActivity,
                                            "other",
                                            PremiumSource.Common
                                        )
                                } else {
                                    // The test receives the ticket together with the question ids
                                    // that the themes repository maps to it.
                                    testStarter.startSelected(
                                        this@StatisticsActivity,
                                        event.ticket(),
                                        themesRepository.questionIds(event.ticket())
                                    )
                                }
                            }

                            SettingsItem.Exam -> {
                                // Unlike the three branches below, this goes through
                                // ChooseTestActivity's own start helper with an argument of 1.
                                ChooseTestActivity.start(
                                    this@StatisticsActivity,
                                    1
                                )
                            }

                            // Questions, IconSection and ListSection each open ChooseTestActivity
                            // through openActivity with no extras.
                            SettingsItem.Questions -> {
                                ActivityHelper.openActivity(
                                    this@StatisticsActivity,
                                    ChooseTestActivity::class.java
                                )
                            }

                            SettingsItem.IconSection -> {
                                ActivityHelper.openActivity(
                                    this@StatisticsActivity,
                                    ChooseTestActivity::class.java
                                )
                            }

                            SettingsItem.ListSection -> {
                                ActivityHelper.openActivity(
                                    this@StatisticsActivity,
                                    ChooseTestActivity::class.java
                                )
                            }

                            SettingsItem.Insurance -> {
                                // The click is logged with this screen's name before the browser
                                // screen opens.
                                ExamAnalytics.instance.logInsuranceButtonClicked(
                                    "veygo_2",
                                    "statistics"
                                )
                                // Opens the browser screen with a fixed title and address, and an
                                // empty string as the last argument.
                                BrowserActivity.start(
                                    this@StatisticsActivity,
                                    "Learner Driver Insurance",
                                    "https://www.veygo.com/learner-driver-insurance/?utm_source=ray&utm_medium=partnership&utm_campaign=raydrivingtheorykit&utm_content=androidstatistics",
                                    ""
                                )
                            }
                        }
                        // Runs after every branch of the when, so each event is acknowledged once
                        // it has been dispatched.
                        statisticsViewModel.onEventHandled()
                    }
                }

                // The close callback finishes this activity. The "from" value read in onCreate is
                // passed to the screen unchanged.
                StatisticsScreen(statisticsViewModel.uiState(), { finish() }, from)
            }
        }
    }

    public companion object {
        public fun start(act: Activity, from: String) {
            ActivityHelper.startActivity(act, StatisticsActivity::class.java) {
                // Stored under the "from" key that onCreate requires.
                this.putString("from", from)
            }
        }
    }
}
