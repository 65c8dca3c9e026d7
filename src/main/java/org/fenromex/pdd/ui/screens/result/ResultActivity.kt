/*
 * Shows the outcome of a finished test and carries out the actions chosen on that screen. The view
 * model is created lazily the first time `viewModel` is read, which happens inside `onCreate` when
 * the first observer starts. Its factory computes the result from the test repository's current
 * mode and data, and also reports the daily streak to the leaderboard. `onCreate` starts three
 * collectors on `lifecycleScope`, and each one takes a one-shot value from the view model and
 * clears it. Button handling is delegated to `ResultButtonHandler`, which is given the injected
 * repositories.
 */
package org.fenromex.pdd.ui.screens.result

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.core.BillingRepository2
import app.core.CustDevResultFragment
import app.core.DailyStreakRepository
import app.core.DataStorage
import app.core.DispatcherProvider
import app.core.ExamTheme
import app.core.ExpressHelper
import app.core.ExternalLinks
import app.core.FileDownloadRepository
import app.core.FragmentNavigation
import app.core.ScreenshotSaver
import app.core.HazardClipsListStorage
import app.core.HazardTestDataStorage
import app.core.LeaderboardRepository2
import app.core.LeaderboardScore
import app.core.PopupRequest
import app.core.QuestionsProvider
import app.core.ResultButtonHandler
import app.core.ResultTracker
import app.core.ScopeFactory
import app.core.StatsRepository
import app.core.TestLauncher
import app.core.TestMode
import app.core.TestRepository
import app.core.TestResultFactory
import app.core.TicketsRepository
import app.core.ThemesRepository
import app.core.setContentWithCompatibleInsets
import com.exam.data.remote_config.RemoteConfig
import com.exam.feature.result.presentation.ResultScreen
import com.exam.feature.result.presentation.ResultViewModel
import app.core.SettingsType
import dagger.hilt.android.lifecycle.withCreationCallback
import com.exam.feature.result.presentation.SettingsListItemModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.fenromex.pdd.ui.screens.settings.SettingsActivity
import java.util.Date

class ResultActivity : Hilt_ResultActivity() {

    @Inject
    lateinit var questionsProvider: QuestionsProvider

    @Inject
    lateinit var testStarter: TestLauncher

    @Inject
    lateinit var dailyStreakRepository: DailyStreakRepository

    @Inject
    lateinit var remoteConfig: RemoteConfig

    @Inject
    lateinit var statistics: StatsRepository

    @Inject
    lateinit var expressHelper: ExpressHelper

    @Inject
    lateinit var testRepository: TestRepository

    @Inject
    lateinit var hazardTestDataStorage: HazardTestDataStorage

    @Inject
    lateinit var hazardClipsListStorage: HazardClipsListStorage

    @Inject
    lateinit var hazardMainDataStorage: DataStorage

    @Inject
    lateinit var ticketsRepository: TicketsRepository

    @Inject
    lateinit var themesRepository: ThemesRepository

    @Inject
    lateinit var billingRepository: BillingRepository2

    @Inject
    lateinit var leaderboardRepository: LeaderboardRepository2

    @Inject
    lateinit var hazardFileDownloadRepository: FileDownloadRepository

    override val screenName: String get() = "results"

    /**
     * The result is computed here and passed to the assisted factory, so the view model receives
     * it ready-made. Both `testRepository.mode!!` and `testRepository.data!!` throw if this screen
     * opens with no test recorded in the repository.
     */
    private val viewModel: ResultViewModel by viewModels(
        extrasProducer = {
            defaultViewModelCreationExtras.withCreationCallback<ResultViewModel.Factory> { assistedFactory ->
                val testMode = testRepository.mode!!
                // An answers review shows the result of the test it was opened from
                val mode =
                    when (testMode) {
                        is TestMode.AnswersReview -> testMode.originalTestMode
                        else -> testMode
                    }

                // The two hazard perception modes build their result from
                // `hazardTestDataStorage`'s default data, and every other mode uses
                // `testRepository.data`. For example, an answers review opened from
                // `HazardPerceptionExamMode` resolves to that mode above and so takes the hazard
                // branch.
                val result =
                    when {
                        mode == TestMode.HazardPerceptionClipMode ||
                        mode == TestMode.HazardPerceptionExamMode
                    -> {
                        TestResultFactory(
                            mode,
                            questionsProvider,
                            statistics,
                            expressHelper
                        ).createHazardResult(hazardTestDataStorage.getDefaultData())
                    }
                    else -> {
                        TestResultFactory(
                            mode,
                            questionsProvider,
                            statistics,
                            expressHelper
                        ).createResult(testRepository.data!!)
                    }
                }
                // The second callback argument is ignored. The score update runs on a scope from
                // `ScopeFactory` with the background dispatcher rather than on `lifecycleScope`.
                dailyStreakRepository.getUserStreak(Date()) { streakDays, _ ->
                    ScopeFactory.create(DispatcherProvider.background()).launch {
                        leaderboardRepository.updateScore(
                            streakDays,
                            LeaderboardScore.Kind.DAILY_STREAK
                        )
                    }
                }
                // Creating the view model does not wait for the streak callback, since `create` is
                // called with the result right after the request is made.
                assistedFactory.create(result)
            }
        }
    )

    private val resultButtonHandler = ResultButtonHandler()

    private fun observeSelectedItem() {
        // `filterNotNull` skips the cleared state. Clearing the selection after the handler
        // returns means each selection is acted on once.
        viewModel.selectedItem.filterNotNull().onEach {
            resultButtonHandler.onResultButtonClick(
                resultScreenButton = it,
                act = this,
                testStarter = testStarter,
                questionsProvider = questionsProvider,
                testRepository = testRepository,
                hazardTestDataStorage = hazardTestDataStorage,
                hazardClipsListStorage = hazardClipsListStorage,
                hazardFileDownloadRepository = hazardFileDownloadRepository,
                hazardMainDataStorage = hazardMainDataStorage,
                ticketsRepository = ticketsRepository,
                themesRepository = themesRepository,
                billingRepository = billingRepository
            )
            viewModel.clearSelectedItem()
        }.launchIn(lifecycleScope)
    }

    private fun observePopupState() {
        // The popup is dismissed before its type is checked, so every request is consumed. Only
        // `CustDevResult` actually shows a fragment.
        viewModel.popupFlow.filterNotNull().onEach {
            viewModel.dismissPopup()
            if (it == PopupRequest.CustDevResult) {
                FragmentNavigation.show(
                    fragment = CustDevResultFragment(),
                    ctx = this
                )
            }
        }.launchIn(lifecycleScope)
    }

    private fun observeShareImage() {
        // `Close` finishes the activity, and `Stats` saves its bitmap to a Uri and shares it using
        // settings from `remoteConfig`. `Settings` opens the test settings screen, and any other
        // value is ignored after being cleared.
        viewModel.shareImage.filterNotNull().onEach {
            viewModel.clearShareImage()
            when (it) {
                SettingsListItemModel.Close -> {
                    finish()
                }

                is SettingsListItemModel.Stats -> {
                    // The callback passed to `saveToUri` is empty, so nothing runs when it is
                    // invoked.
                    ExternalLinks.shareImageWithConfig(
                        this,
                        remoteConfig,
                        ScreenshotSaver.instance.saveToUri(this, it.bitmap) {
                        }
                    )
                }

                SettingsListItemModel.Settings -> {
                    SettingsActivity.launch(this, SettingsType.Test)
                }

                else -> Unit
            }
        }.launchIn(lifecycleScope)
    }

    private fun startTracking() {

        // The tracker is flushed right after it starts, in the same call.
        ResultTracker().apply {
            start()
            flush()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The collectors start before the content is set, and `observeShareImage` is the first to
        // read `viewModel`, which creates it here. Injected fields are read by the factory at that
        // point, so this must stay after `super.onCreate`.
        observeShareImage()
        observeSelectedItem()
        observePopupState()
        startTracking()

        setContentWithCompatibleInsets {
            // The dark theme is forced on whatever the system setting is.
            ExamTheme(
                darkTheme = true
            ) {
                ResultScreen(viewModel.uiState)
            }
        }
    }
}
