/*
 * Builders that turn a TestModeResult and the screen's callbacks into the section models of the
 * result screen. TopBarSectionBuilder picks the title. ButtonsSectionBuilder maps the result's
 * kind to three ResultScreenButton tags and reports taps through onSelectedItemChange.
 * TextTodayAgendaBuilder and OfflineModeSectionBuilder turn repository flows into StateFlows that
 * run in the given coroutine scope, using the sharing policy from DispatcherHolder.started(). Each
 * build call creates new objects.
 */
package app.core

import app.core.ResultScreenButton.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/** The result screen's buttons; ResultButtonHandler says where each one leads. */
enum class ResultScreenButton {
    /**
     * The builders below use these values only as tags passed to onSelectedItemChange, and several
     * result kinds share one tag. HazardPerception is the close tag for both hazard results, and
     * ExcessSpeedExamAgain is the next tag for the mistakes results and the fallback.
     */
    Themes, Interruptions, AiAi, StraightRoad, Parking, RoadMarkings, TrafficLight, AiAiExam, InternalDamage, StraightRoadExam,
    Tickets, NextTicket, AuTickets, ExcessSpeedTickets, InternalDamageTickets, AiAiTickets, StraightRoadTickets, ParkingTickets,
    RoadMarkingsTickets, HazardPerceptionTickets, HazardPerceptionTopicsPremium, FullExamAgain, FullExamRepeat, ExcessSpeedExamAgain,
    ExcessSpeedExamAgein, InternalDamageExamAgain, ParkingExamAgain, AiAiExamAgain, StraightRoadExamAgain, HazardPerceptionExamAgain,
    RoadMarkingsExamAgain, ResultShowError, StartAgainShowError, FullExamAgainShowError, ExcessSpeedExamAgainShowError,
    InternalDamageExamAgainShowError, AiAiExamAgainShowError, StraightRoadExamAgainShowError, ParkingExamAgainShowError,
    RoadMarkingsExamAgainShowError, HazardPerceptionExamAgainShowError, TicketsShowError, AuTicketsShowError, ThemesShowError,
    ThemePartsShowError, RandomExamShowError, HazardPerception, HazardPerceptionFreeError, HazardPerceptionFreePremiumError,
}

/** The result screen's title (passed or not), its back (close) and share actions. */
class TopBarSectionBuilder(
    private val testModeResult: TestModeResult,
    private val onCloseClick: () -> Unit,
    private val onContinueClick: () -> Unit,
) {
    /**
     * The title is the passed variant only when hasExplanation is true. The share action calls
     * onContinueClick.
     */
    fun build() = TopBarSectionInfo2(
        title = UiText.Resource(if (testModeResult.hasExplanation) StringRes.resultTitlePassed else StringRes.resultTitle),
        onBackClick = onCloseClick,
        onShareClick = onContinueClick,
    )
}

/**
 * The result screen's buttons for the test's kind: the close button beside the next step (the next
 * ticket, theme or clip, a new exam, marathon or opponent, the same questions again), and, after
 * mistakes, the review of the answers.
 */
class ButtonsSectionBuilder(
    private val testModeResult: TestModeResult,
    private val onSelectedItemChange: (ResultScreenButton) -> Unit,
) {
    fun build(): ButtonsSectionInfo {
        // close tags the icon button, next pairs the accent button's label with its tag, and
        // review tags the review button. Onboarding returns early with a single continue button
        // tagged TrafficLight, so it never gets a close or review button. Any result kind not
        // listed falls to the else branch.
        val (close, next, review) = when (testModeResult) {
            is TestModeResult.OnboardingModeResult ->
                return ButtonsSectionInfo(listOf(ButtonItem.SingleButton(text(StringRes.resultContinue, ButtonStyle.Accent, TrafficLight))))
            is TestModeResult.CommonModeResult, is TestModeResult.FilterModeResult ->
                Triple(Tickets, StringRes.resultNextTicket to NextTicket, TicketsShowError)
            is TestModeResult.ExamModeResult -> Triple(AiAiExam, StringRes.resultNewExam to ExcessSpeedExamAgein, RandomExamShowError)
            is TestModeResult.ExpressModeResult -> Triple(Interruptions, StringRes.resultNextExpress to ExcessSpeedTickets, ResultShowError)
            is TestModeResult.ThemeModeResult -> Triple(Parking, StringRes.resultNextTheme to ParkingTickets, ThemesShowError)
            is TestModeResult.ThemePartModeResult -> Triple(RoadMarkings, StringRes.resultNextThemePart to RoadMarkingsTickets, ThemePartsShowError)
            is TestModeResult.MarathonModeResult -> Triple(AiAi, StringRes.resultNewMarathon to AiAiTickets, AiAiExamAgainShowError)
            is TestModeResult.QuizModeResult -> Triple(StraightRoad, StringRes.resultNewOpponent to StraightRoadTickets, StraightRoadExamAgainShowError)
            is TestModeResult.InternalExamModeResult -> Triple(InternalDamage, StringRes.resultAgain to InternalDamageExamAgain, InternalDamageExamAgainShowError)
            is TestModeResult.MyErrorsModeResult, is TestModeResult.ThemeMistakesModeResult ->
                Triple(Themes, StringRes.resultMistakesAgain to ExcessSpeedExamAgain, ExcessSpeedExamAgainShowError)
            is TestModeResult.HazardPerceptionClipModeResult -> Triple(HazardPerception, StringRes.resultNextClip to HazardPerceptionTickets, HazardPerceptionFreeError)
            is TestModeResult.HazardPerceptionExamModeResult ->
                Triple(HazardPerception, StringRes.resultNewExam to HazardPerceptionTopicsPremium, HazardPerceptionFreePremiumError)
            else -> Triple(StraightRoadExam, StringRes.resultAgain to ExcessSpeedExamAgain, StartAgainShowError)
        }
        // A review row is added when incorrectCount > 0, and always for both hazard perception
        // kinds. For example, an exam with 0 wrong answers gets one row (close and new exam); with
        // 2 wrong it also gets a review row tagged RandomExamShowError.
        val mistakes = testModeResult.incorrectCount > 0 || testModeResult is TestModeResult.HazardPerceptionClipModeResult ||
            testModeResult is TestModeResult.HazardPerceptionExamModeResult
        // listOfNotNull drops the null when there is no review row, so the list has one item
        // instead of a null entry.
        return ButtonsSectionInfo(
            listOfNotNull(
                ButtonItem.DoubleButton(IconButtonInfo(DrawableRes.ic_close) { onSelectedItemChange(close) }, text(next.first, ButtonStyle.Accent, next.second)),
                if (mistakes) ButtonItem.SingleButton(text(StringRes.resultReview, ButtonStyle.Alternative, review)) else null,
            )
        )
    }

    /**
     * The label is resolved inside a composable lambda because stringResource needs a composition,
     * while build runs outside Compose. A tap reports the given tag.
     */
    private fun text(label: Int, style: ButtonStyle, button: ResultScreenButton) =
        TextButtonInfo({ androidx.compose.ui.res.stringResource(label) }, style) { onSelectedItemChange(button) }
}

/** The today's agenda card: [Loading] until the plan's goals for today are read. */
sealed class LoadingState {
    /**
     * A data object, so every Loading value is the same instance and compares equal.
     */
    data object Loading : LoadingState()
    class Loaded(val agenda: PlanDateState) : LoadingState()
}

/** The result screen's today's agenda: shown while a learning plan runs (an exam date is set). */
data class TextTodayAgendaSectionInfo(val visible: StateFlow<Boolean>, val state: StateFlow<LoadingState>) {
    companion object {
        /**
         * A fixed value with the section visible and still loading.
         */
        val default = TextTodayAgendaSectionInfo(MutableStateFlow(true), MutableStateFlow(LoadingState.Loading))
    }
}

/**
 * Builds the agenda section from the learning plan repository. Collection runs in coroutineScope
 * and stops when that scope is cancelled.
 */
class TextTodayAgendaBuilder(
    private val learningPlanRepository: LearningPlanRepository,
    private val coroutineScope: CoroutineScope,
) {
    /**
     * visible is false until observeHasLastStudyDate first emits. state is already Loaded when
     * built, holding whatever TodayAgendaStateHolder.create returns for the same repository and
     * scope.
     */
    fun build() = TextTodayAgendaSectionInfo(
        visible = learningPlanRepository.observeHasLastStudyDate().stateIn(coroutineScope, DispatcherHolder.started(), false),
        state = MutableStateFlow(LoadingState.Loaded(TodayAgendaStateHolder(learningPlanRepository, coroutineScope).create())),
    )
}

/** The offer of the offline mode (Poland) on the result screen, while it is off; [onClick] opens the test settings. */
data class OfflineModeSectionInfo(val visible: StateFlow<Boolean>, val onClick: () -> Unit) {
    companion object {
        /**
         * A fixed value with the section visible and a click that does nothing.
         */
        val default = OfflineModeSectionInfo(MutableStateFlow(true)) {}
    }
}

/**
 * Builds the offline mode offer from the offline mode setting; onContinueClick is passed through
 * as the section's click.
 */
class OfflineModeSectionBuilder(
    private val offlineModeStorage: OfflineModeStorage,
    private val coroutineScope: CoroutineScope,
    private val onContinueClick: () -> Unit,
    private val testModeResult: TestModeResult,
) {
    /**
     * Visible only when offline mode is off, the flavour is Poland and the test had at least one
     * question. For example, offline mode off in Poland with 0 questions gives false. The value is
     * false until the storage first emits.
     */
    fun build() = OfflineModeSectionInfo(
        visible = offlineModeStorage.isOfflineModeEnabled().map { !it && FlavorSelector.isPoland && testModeResult.questionsCount > 0 }
            .stateIn(coroutineScope, DispatcherHolder.started(), false),
        onClick = onContinueClick,
    )
}
