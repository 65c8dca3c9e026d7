package com.exam.feature.result.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.AppsFlyerAnalytics
import app.core.ButtonsSectionBuilder
import app.core.DailyStreakRepository
import app.core.DailyStreakSectionBuilder
import app.core.DispatcherHolder
import app.core.DispatcherProvider
import app.core.ExamAnalytics
import app.core.ImageCallback
import app.core.LearningPlanRepository
import app.core.LeaderboardRepository2
import app.core.OfflineModeSectionBuilder
import app.core.OfflineModeStorage
import app.core.PopupRequester
import app.core.ResultPopup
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

/**
 * Builds the whole result screen once from testModeResult. Creating an instance also requests a
 * popup and logs analytics.
 */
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
     * Null means no share action is pending. Each section or bitmap event replaces the previous
     * value.
     */
    private val shareImageState: MutableStateFlow<SettingsItem?> = MutableStateFlow(value = null)
    val shareImage: StateFlow<SettingsItem?> = shareImageState.asStateFlow()

    /**
     * Consumers reset this with clearSelectedItem. StateFlow skips a value equal to the current
     * one, so tapping the same button again only notifies after a reset.
     */
    private val selectedItemState: MutableStateFlow<ResultScreenButton?> = MutableStateFlow(value = null)
    val selectedItem: StateFlow<ResultScreenButton?> = selectedItemState.asStateFlow()

    private val popupState: MutableStateFlow<ResultPopup?> = MutableStateFlow(value = null)
    val popupFlow: StateFlow<ResultPopup?> = popupState.asStateFlow()

    /**
     * Continue in the top bar sets isCaptureRequested. The bitmap that comes back is published
     * through shareImageState.
     */
    private val imageCallback: ImageCallback = ImageCallback { bitmap ->
        shareImageState.value = SettingsItem.EditProfileUiState(bmp = bitmap)
    }

    /**
     * Built once in the initializer, so it never reacts to a new testModeResult. It must stay
     * below imageCallback and the state flows it captures, because property initializers run in
     * declaration order. planCreationInfo stays null until resultStorage emits.
     */
    val uiState = ResultScreenInfo(
        updateInfo = TopBarSectionBuilder(
            testModeResult = testModeResult,
            onCloseClick = { shareImageState.value = SettingsItem.ListSection },
            onContinueClick = { imageCallback.isCaptureRequested.value = true }
        ).build(),

        testModeStatus = TestModeStatus(testModeResult = testModeResult)
            .toUi(),

        testModeRows = TestModeRows(testModeResult = testModeResult)
            .toImmutableList(),

        buttons = ButtonsSectionBuilder(
            testModeResult = testModeResult,
            onSelectedItemChange = { selectedItemState.value = it }
        ).build(),

        resultImage = imageCallback,

        streakItem = DailyStreakSectionBuilder(
            dailyStreakRepository = dailyStreakRepository,
            coroutineScope = viewModelScope
        ).build(),

        todayAgenda = TextTodayAgendaBuilder(
            learningPlanRepository = learningPlanRepository,
            coroutineScope = viewModelScope
        ).build(),

        planCreationInfo = resultStorage
            .planCreationInfoFlow
            .stateIn(
                scope = viewModelScope,
                started = DispatcherHolder.DEFAULT.quickLabel(),
                initialValue = null
            ),

        planRefreshListener = ::onHorizontalScrollHintShown,

        noInternetInfo = OfflineModeSectionBuilder(
            offlineModeStorage = offlineModeStorage,
            coroutineScope = viewModelScope,
            onContinueClick = { shareImageState.value = SettingsItem.IconSection },
            testModeResult = testModeResult
        ).build(),
    )

    /**
     * Runs after all property initializers, so uiState and popupState already exist when the popup
     * callback fires.
     */
    init {
        resultPopupManager.requestPopup { popupType ->
            popupState.value = popupType
        }

        trackResult()
    }

    /**
     * Runs once per instance. trackFirstExamAttempt is called for every result type, including
     * types that match none of the branches below.
     */
    private fun trackResult() {
        appsFlyerAnalytics.trackFirstExamAttempt()

        // Only these types use the getter-based results event. Hazards types log a map instead,
        // and any other type gets no results event.
        if (
            testModeResult is TestModeResult.A45TruckInstructionResult ||
            testModeResult is TestModeResult.A45TruckFinishedResult ||
            testModeResult is TestModeResult.B35TruckInstructionResult ||
            testModeResult is TestModeResult.B35TruckFinishedResult ||
            testModeResult is TestModeResult.B50TruckInstructionResult ||
            testModeResult is TestModeResult.B50TruckFinishedResult ||
            testModeResult is TestModeResult.C35TruckInstructionResult ||
            testModeResult is TestModeResult.C35TruckFinishedResult ||
            testModeResult is TestModeResult.C50TruckInstructionResult ||
            testModeResult is TestModeResult.C50TruckFinishedResult ||
            testModeResult is TestModeResult.InstructionFinishedResult ||
            testModeResult is TestModeResult.TrailerTruckInstructionResult ||
            testModeResult is TestModeResult.TrailerTruckFinishedResult ||
            testModeResult is TestModeResult.BusTruckInstructionResult ||
            testModeResult is TestModeResult.BusTruckFinishedResult ||
            testModeResult is TestModeResult.CoachTruckInstructionResult ||
            testModeResult is TestModeResult.CoachTruckFinishedResult
        ) {
            ExamAnalytics.instance.logResultsScreenOpened(
                examResult = testModeResult.getRightAnswers(),
                mistaps = testModeResult.getMistakes(),
                isFailed = testModeResult.getIsFailed(),
                questionsNumber = testModeResult.getQuestionsNumber(),
                vehicleCategory = testModeResult.getVehicleCategory(),
                examType = testModeResult.getExamType(),
            )
        } else if (
            testModeResult is TestModeResult.HazardsExam
        ) {
            ExamAnalytics.instance.logHazardsResultsOpened(
                mapOf(
                    "type" to "practice",
                    "right_answer_practice" to testModeResult.rightAnswer,
                    "video_number" to testModeResult.videoNumber,
                    "mistaps" to testModeResult.mistaps
                )
            )
        } else if (
            testModeResult is TestModeResult.HazardsGame
        ) {
            ExamAnalytics.instance.logHazardsResultsOpened(
                mapOf(
                    "type" to "exam",
                    "exam_result" to testModeResult.isPassed,
                    "mistaps" to testModeResult.mistakes
                )
            )
        }

        // InstructionFinishedResult submits points even when it is not ranked. The standalone
        // scope is not tied to viewModelScope, so clearing the ViewModel does not cancel the
        // submission.
        if (
            testModeResult.getIsRanked() ||
            testModeResult is TestModeResult.InstructionFinishedResult
        ) {
            // Leaderboard points: 3 for this mode, otherwise 5 from ten right answers on
            CoroutineScope(context = DispatcherProvider.ioCallDispatcher())
                .launch {
                    // For example, 12 right answers give 5 and 9 give 0. A score of 0 is still
                    // emitted.
                    val percent = if (testModeResult is TestModeResult.InstructionFinishedResult) {
                        3
                    } else if (testModeResult.getRightAnswers() >= 10) {
                        5
                    } else {
                        0
                    }
                    TestDelayHelper.emitOnce(leaderboardRepository, percent)
                }
        }
    }

    fun clearSelectedItem() {
        selectedItemState.value = null
    }

    /**
     * Setting null marks the share event as consumed, so the same item can be delivered again
     * later.
     */
    fun clearShareImage() {
        shareImageState.value = null
    }

    /**
     * Used as planRefreshListener. It returns the Job from a scope outside viewModelScope, so the
     * reload continues after the ViewModel is cleared.
     */
    fun onHorizontalScrollHintShown() = CoroutineScope(context = DispatcherProvider.ioCallDispatcher()).launch {
        resultStorage.loadLearningPlanCreationInfo(isLoading = false)
    }

    /**
     * Clearing allows the same popup type to be shown again.
     */
    fun dismissPopup() {
        popupState.value = null
    }

    /**
     * Creates one model per TestModeResult, since the screen content is fixed at construction.
     */
    interface Factory {
        fun create(testModeResult: TestModeResult): ResultViewModel
    }
}
