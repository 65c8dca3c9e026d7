/*
 * Shows the test-selection screen with Compose and turns the view model's selections and events
 * into navigation. onCreate gets the view model and subscribes to its three helper flows in
 * observeViewModel before setting content. It also reads the starting tab from the intent and the
 * premium flag once. Each collector skips null values, then starts a test through the injected
 * TestLauncher or opens the premium purchase screen, and afterwards calls the helper's clear or
 * mark-handled method to reset the value. All three collections run in lifecycleScope, so they
 * stop when the activity is destroyed.
 */
package org.fenromex.pdd.ui.screens.choosetest

import android.app.Activity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.exam.feature.choose_test.presentation.ChooseTestScreenViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import app.core.AppInfo
import app.core.ChooseTestScreen
import app.core.DevPremiumStatusFragment
import app.core.ExamTheme
import app.core.FileDownloadRepository
import app.core.HazardClipsListStorage
import app.core.HazardTestDataStorage
import app.core.DataStorage
import app.core.PremiumSource
import app.core.QuestionsProvider
import app.core.ScreenEvent
import app.core.ScreenEvent2
import app.core.TestLauncher
import app.core.TicketSelection
import app.core.TicketsRepository
import kotlinx.coroutines.flow.launchIn as launchCollect
import kotlinx.coroutines.flow.onEach as onEachValue
import app.core.ActivityHelper
import app.core.startActivity
import org.fenromex.pdd.ui.screens.buypremium.BuyPremiumActivity
import org.fenromex.pdd.ui.screens.hazardperception.HazardPerceptionActivity
import org.fenromex.pdd.ui.screens.internalexam.InternalExamSetupActivity
import org.fenromex.pdd.ui.screens.statistics.StatisticsActivity

@AndroidEntryPoint
class ChooseTestActivity : Hilt_ChooseTestActivity() {

    companion object {

        /**
         * Opens this activity with the tab index stored under "initialTabIndex", the same key
         * onCreate reads back, falling back to 0 when it is absent.
         */
        fun start(act: Activity, initialTab: Int) {
            startActivity(act, ChooseTestActivity::class.java) {
                putInt("initialTabIndex", initialTab)
            }
        }

    }

    @Inject
    lateinit var testStarter: TestLauncher

    @Inject
    lateinit var examSettingsStorage: QuestionsProvider

    @Inject
    lateinit var ticketsRepository: TicketsRepository

    @Inject
    lateinit var appInfo: AppInfo

    @Inject
    lateinit var hazardTestDataStorage: HazardTestDataStorage

    @Inject
    lateinit var hazardClipsListStorage: HazardClipsListStorage

    @Inject
    lateinit var hazardFileDownloadRepository: FileDownloadRepository

    @Inject
    lateinit var hazardMainDataStorage: DataStorage

    override val screenName: String
        get() = "choose_test"

    fun observeViewModel(viewModel: ChooseTestScreenViewModel) {
        // filterNotNull drops the null state left after clearSelection. A Selected value starts
        // that ticket's test, while None opens the purchase screen with the "learning" origin.
        viewModel.ticketsHelper.selectionFlow.filterNotNull()
            .onEachValue {
                when (it) {
                    is TicketSelection.Selected -> {
                        testStarter.startTicket(this, ticketsRepository, it.ticket)
                    }

                    TicketSelection.None -> {
                        BuyPremiumActivity.launch(this, "learning", PremiumSource.Common)
                    }
                }
                // Runs after either branch, so the helper is reset whether a test or the purchase
                // screen was opened.
                viewModel.ticketsHelper.clearSelection()
            }.launchCollect(lifecycleScope)

        // Mistakes, whole-theme and theme-part clicks each pass the theme number and question ids
        // to a different TestLauncher method. Only part clicks also pass the part number.
        viewModel.themesHelper.events.filterNotNull()
            .onEachValue { event ->
                when (event) {
                    is ScreenEvent.OnMistakesClick -> {
                        testStarter.startPaged(this, event.themeNumber, event.questionIds)
                    }

                    is ScreenEvent.OnThemeClick -> {
                        testStarter.startSelected(this, event.themeNumber, event.questionIds)
                    }

                    is ScreenEvent.OnThemePartClick -> {
                        testStarter.startRange(
                            this,
                            event.themeNumber,
                            event.partNumber,
                            event.questionIds
                        )
                    }

                    ScreenEvent.OnBuyClick -> {
                        BuyPremiumActivity.launch(this, "learning_topics", PremiumSource.Common)
                    }
                }
                // Marks the event handled after every branch, including the buy click.
                viewModel.themesHelper.markHandled()
            }.launchCollect(lifecycleScope)

        // Maps each mode button to its launcher. Closed modes open the purchase screen with the
        // origin string carried by the event, not a fixed one.
        viewModel.usaStatesHelper.action.filterNotNull().onEachValue {
            when (it) {
                ScreenEvent2.OnExamClick -> {
                    testStarter.startQuestions(this)
                }

                ScreenEvent2.OnMarathonClick -> {
                    testStarter.resetAndStart(this)
                }

                ScreenEvent2.OnNonStopClick -> {
                    testStarter.startRecent(this)
                }

                ScreenEvent2.OnVideoPracticeClick -> {
                    testStarter.startVideoQuestions(this)
                }

                ScreenEvent2.OnInternalExamClick -> {
                    ActivityHelper.startActivity(
                        this,
                        InternalExamSetupActivity::class.java
                    )
                }

                ScreenEvent2.OnHazardExamClick -> {
                    // Shuffles the stored clips and keeps at most 14 ids. If only 9 clips are
                    // stored, take returns all 9 in random order.
                    val list = hazardClipsListStorage.clips().shuffled().take(14).map { it.id }
                    val launched = testStarter.startHazardClips(
                        this,
                        "modes",
                        list,
                        hazardTestDataStorage,
                        hazardFileDownloadRepository,
                        hazardClipsListStorage
                    )
                    // When startHazardClips returns false, a forced hazard data load starts on the
                    // IO dispatcher and the user goes to HazardPerceptionActivity instead. This
                    // scope is created here rather than taken from lifecycleScope, so the load is
                    // not cancelled with the activity.
                    if (!launched) {
                        CoroutineScope(Dispatchers.IO)
                            .launch { hazardMainDataStorage.loadHazardData(true) }
                        HazardPerceptionActivity.start(this, "modes")
                    }
                }

                is ScreenEvent2.OnClosedModeClick -> {
                    BuyPremiumActivity.launch(this, it.fromForBuyScreen, PremiumSource.Common)
                }
            }
            viewModel.usaStatesHelper.clearAction()
        }.launchCollect(lifecycleScope)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewModel by viewModels<ChooseTestScreenViewModel>()
        // Subscribes before setContent, so events the screen emits from its first frame already
        // have collectors.
        observeViewModel(viewModel)

        val initialTab = intent.getIntExtra("initialTabIndex", 0)
        // Read once through value, so a later premium change does not add or remove the status
        // button until the activity is recreated.
        val premium = appInfo.premiumFlow().value
        setContent {
            ExamTheme {

                ChooseTestScreen(
                    viewModel.screenState,
                    onBackClick = { finish() },
                    { StatisticsActivity.start(this, "learning") },
                    if (premium) {
                        {
                            ActivityHelper.showFragment(DevPremiumStatusFragment(), this)
                        }
                    } else {
                        null
                    }
                )
            }
        }
    }
}
