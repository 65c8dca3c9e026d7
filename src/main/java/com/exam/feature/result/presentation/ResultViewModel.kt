/*
 * Drives the results screen shown after a test. A single ResultScreenInfo is assembled at
 * construction from the test result by section builders, and their click handlers feed three
 * StateFlows: share image, selected button and popup. The screen collects these flows and resets
 * each one with clearShareImage, clearSelectedItem or dismissPopup. After the properties are
 * initialised, init registers for popups and runs trackResult once. trackResult logs the analytics
 * event that matches the mode and may submit leaderboard points in a scope that outlives the
 * ViewModel.
 */
package com.exam.feature.result.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.AppsFlyerAnalytics
import app.core.ButtonsSectionBuilder
import app.core.DailyStreakRepository
import app.core.DailyStreakSectionInfoFactory
import app.core.DispatcherHolder
import app.core.DispatcherProvider
import app.core.ExamAnalytics
import app.core.ImageCallback
import app.core.LearningPlanRepository
import app.core.LeaderboardRepository2
import app.core.OfflineModeSectionBuilder
import app.core.OfflineModeStorage
import app.core.PopupRequest
import app.core.PopupRequester
import app.core.ProvideCurrentDateTimeFactory
import app.core.ResultScreenButton
import app.core.ResultScreenInfo
import app.core.ResultStorage
import app.core.TestDelayHelper
import app.core.TestModeResult
import app.core.TestModeRows
import app.core.TestModeStatus
import app.core.TextTodayAgendaBuilder
import app.core.TopBarSectionBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ResultViewModel(
    private val testModeResult: TestModeResult,
    dailyStreakRepository: DailyStreakRepository,
    learningPlanRepository: LearningPlanRepository,
    private val resultStorage: ResultStorage,
    resultPopupManager: PopupRequester,
    private val leaderboardRepository: LeaderboardRepository2,
    private val appsFlyerAnalytics: AppsFlyerAnalytics,
    offlineModeStorage: OfflineModeStorage,
) : ViewModel() {
    /**
     * Null means nothing is pending. Stats carries a captured bitmap, while Close and Settings
     * come from the top bar close click and the offline section continue click.
     */
    private val shareImageState: MutableStateFlow<SettingsListItemModel?> = MutableStateFlow(value = null)
    val shareImage: StateFlow<SettingsListItemModel?> = shareImageState.asStateFlow()

    /**
     * Set by the buttons section whenever an item is chosen.
     */
    private val selectedItemState: MutableStateFlow<ResultScreenButton?> = MutableStateFlow(value = null)
    val selectedItem: StateFlow<ResultScreenButton?> = selectedItemState.asStateFlow()

    /**
     * Holds the most recent popup that the requester asked for, until dismissPopup clears it.
     */
    private val popupState: MutableStateFlow<PopupRequest?> = MutableStateFlow(value = null)
    val popupFlow: StateFlow<PopupRequest?> = popupState.asStateFlow()

    /**
     * Must be declared before uiState, because uiState reads it as screenshotInfo and the top
     * bar's continue click sets its isCaptureRequested flag; each bitmap the lambda receives is
     * published as Stats.
     */
    private val imageCallback: ImageCallback = ImageCallback { bitmap ->
        shareImageState.value = SettingsListItemModel.Stats(bitmap)
    }

    /**
     * Built once during construction, so every section reflects the same testModeResult.
     * shouldShowScroll stays null until planCreationInfoFlow first emits.
     */
    val uiState = ResultScreenInfo(
        topBarSectionInfo = TopBarSectionBuilder(
            testModeResult = testModeResult,
            onCloseClick = { shareImageState.value = SettingsListItemModel.Close },
            onContinueClick = { imageCallback.isCaptureRequested.value = true }
        ).build(),

        illustrationWithTextSectionInfo = TestModeStatus(testModeResult = testModeResult)
            .content,

        infoRowsSectionInfo = TestModeRows(testModeResult = testModeResult)
            .rows,

        buttonsSectionInfo = ButtonsSectionBuilder(
            testModeResult = testModeResult,
            onSelectedItemChange = { selectedItemState.value = it }
        ).build(),

        screenshotInfo = imageCallback,

        dailyStreakSectionInfo = DailyStreakSectionInfoFactory(
            repository = dailyStreakRepository,
            currentDateTime = ProvideCurrentDateTimeFactory.provideCurrentDateTime(viewModelScope),
            coroutineScope = viewModelScope
        ).create(),

        textTodayAgendaSectionInfo = TextTodayAgendaBuilder(
            learningPlanRepository = learningPlanRepository,
            coroutineScope = viewModelScope
        ).build(),

        shouldShowScroll = resultStorage
            .planCreationInfoFlow
            .stateIn(
                scope = viewModelScope,
                started = DispatcherHolder.started(),
                initialValue = null
            ),

        onHorizontalScrollHintShown = ::onHorizontalScrollHintShown,

        offlineModeSectionInfo = OfflineModeSectionBuilder(
            offlineModeStorage = offlineModeStorage,
            coroutineScope = viewModelScope,
            onContinueClick = { shareImageState.value = SettingsListItemModel.Settings },
            testModeResult = testModeResult
        ).build(),
    )

    init {
        // Each popup type the requester delivers replaces the current popupState value.
        resultPopupManager.requestPopup { popupType ->
            popupState.value = popupType
        }

        // Runs once per ViewModel instance, after all property initialisers above have run.
        trackResult()
    }

    private fun trackResult() {
        // Called for every mode, before any of the mode-specific branches.
        appsFlyerAnalytics.trackFirstExamAttempt()

        // These seventeen mode types share the generic results event, and any mode not named in
        // the three branches logs no results event at all.
        if (
            testModeResult is TestModeResult.CommonModeResult ||
            testModeResult is TestModeResult.FavoritesModeResult ||
            testModeResult is TestModeResult.FilterModeResult ||
            testModeResult is TestModeResult.HardModeResult ||
            testModeResult is TestModeResult.InternalExamModeResult ||
            testModeResult is TestModeResult.MyErrorsModeResult ||
            testModeResult is TestModeResult.NonStopModeResult ||
            testModeResult is TestModeResult.ThemeModeResult ||
            testModeResult is TestModeResult.ThemePartModeResult ||
            testModeResult is TestModeResult.ThemeMistakesModeResult ||
            testModeResult is TestModeResult.OnboardingModeResult ||
            testModeResult is TestModeResult.UkVideosModeResult ||
            testModeResult is TestModeResult.UpdatedModeResult ||
            testModeResult is TestModeResult.ExamModeResult ||
            testModeResult is TestModeResult.ExpressModeResult ||
            testModeResult is TestModeResult.MarathonModeResult ||
            testModeResult is TestModeResult.QuizModeResult
        ) {
            ExamAnalytics.instance.logResultsScreenOpened(
                answers_right = testModeResult.correctCount,
                answers_wrong = testModeResult.incorrectCount,
                show_hint = 0, // the result does not carry the hints shown
                answers = testModeResult.questionsCount,
                time = testModeResult.elapsedSeconds,
                typeOfTest = testModeResult.analyticsModeName,
            )
        } else if (
            testModeResult is TestModeResult.HazardPerceptionClipModeResult
        ) {
            // For example, a maxPoints of 25 is logged as video_number 5.
            ExamAnalytics.instance.logHazardsResultsOpened(
                hashMapOf(
                    "type" to "practice",
                    "right_answer_practice" to testModeResult.points,
                    "video_number" to testModeResult.maxPoints / 5, // the clips of the test, 5 points each
                    "mistaps" to testModeResult.redirectCount
                )
            )
        } else if (
            testModeResult is TestModeResult.HazardPerceptionExamModeResult
        ) {
            // The exam variant reports pass or fail through hasExplanation and sends no points.
            ExamAnalytics.instance.logHazardsResultsOpened(
                hashMapOf(
                    "type" to "exam",
                    "exam_result" to testModeResult.hasExplanation,
                    "mistaps" to testModeResult.redirectCount
                )
            )
        }

        // A passed test is ranked; the onboarding result submits points even when it is not. The standalone
        // scope is not tied to viewModelScope, so clearing the ViewModel does not cancel the
        // submission.
        if (
            testModeResult.hasExplanation ||
            testModeResult is TestModeResult.OnboardingModeResult
        ) {
            // Leaderboard points: 3 for this mode, otherwise 5 from ten right answers on
            CoroutineScope(context = DispatcherProvider.ioCallDispatcher())
                .launch {
                    // For example, an onboarding result gives 3 whatever its counts. Any other
                    // passed result gives 5 with exactly 10 or 12 correct answers and 0 with 9
                    // correct.
                    val percent = if (testModeResult is TestModeResult.OnboardingModeResult) {
                        3
                    } else if (testModeResult.correctCount >= 10) {
                        5
                    } else {
                        0
                    }
                    // The computed value is handed on even when it is 0, so a passed result with
                    // fewer than ten correct answers still reaches emitOnce.
                    TestDelayHelper.emitOnce(leaderboardRepository, percent)
                }
        }
    }

    /**
     * Resetting to null matters because a StateFlow drops a value equal to its current one.
     * Without the reset, the same button could not be emitted again after the screen has handled
     * it.
     */
    fun clearSelectedItem() {
        selectedItemState.value = null
    }

    /**
     * Resetting to null lets the same share action, such as another Close, emit again later.
     */
    fun clearShareImage() {
        shareImageState.value = null
    }

    /**
     * Passed into uiState as a function reference. It runs in a standalone IO scope, so clearing
     * the ViewModel does not cancel it, and it returns the launched Job.
     */
    fun onHorizontalScrollHintShown() = CoroutineScope(context = DispatcherProvider.ioCallDispatcher()).launch {
        resultStorage.loadLearningPlanCreationInfo(isLoading = false)
    }

    /**
     * Once the screen has shown the popup, this reset lets the same popup type be requested and
     * emitted again.
     */
    fun dismissPopup() {
        popupState.value = null
    }

    /**
     * The factory only takes the result, so every other constructor argument has to be supplied by
     * the implementation of create.
     */
    interface Factory {
        fun create(testModeResult: TestModeResult): ResultViewModel
    }
}
