package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/** One theme row of the themes tab. */
data class ThemeState(
    val title: String,
    /** Questions whose last answer was right. */
    val progress: StateFlow<Int>,
    val total: Int,
    val locked: StateFlow<Boolean>,
    /** The parts are shown (onShowInfo / onHideInfo switch them). */
    val completed: StateFlow<Boolean>,
    /** The theme is passed. */
    val hasBadge: StateFlow<Boolean>,
    /** Questions whose last answer was wrong (onShowHiddens practises them). */
    val pastPart: StateFlow<Int>,
    val parts: List<ThemePartInfo>,
    val onClick: () -> Unit,
    val onShowHiddens: () -> Unit,
    val onHideInfo: () -> Unit,
    val onShowInfo: () -> Unit,
)

/** The themes tab's buy button: hidden once premium (Locked), shown while themes are closed (Available). */
sealed interface BuyState {
    data object Locked : BuyState

    sealed interface Available : BuyState {
        data object Paid : Available
    }
}

/**
 * The themes tab: the first [SessionLimits.examLvl5] themes are open, the others need premium;
 * a click on a closed theme, part or its mistakes asks for the purchase.
 */
class ThemesViewModel(
    themesRepository: ThemesRepository,
    private val scope: CoroutineScope,
    billingRepository: BillingRepository,
    setShowShadow: (Boolean) -> Unit,
) {
    private val eventsFlow = MutableStateFlow<ScreenEvent?>(null)
    val events: StateFlow<ScreenEvent?> = eventsFlow.asStateFlow()

    /** Locked until billing tells otherwise. */
    private val closed: StateFlow<Boolean> = billingRepository.premiumState().map { !it }.state(true)

    private val info = ThemesSectionInfo(
        buyButtonState = closed.map { if (it) BuyState.Available.Paid else BuyState.Locked }.state(BuyState.Available.Paid),
        onBuyClick = { eventsFlow.value = ScreenEvent.OnBuyClick },
        themes = themesRepository.themes.map { theme ->
            val locked = if (theme.number <= SessionLimits.examLvl5) MutableStateFlow(false) else closed
            val ids = themesRepository.questionIds(theme.number)
            val mistakes = themesRepository.mistakeIds(theme.number).state(emptyList())
            val partsShown = MutableStateFlow(false)
            fun open(event: ScreenEvent) {
                eventsFlow.value = if (locked.value) ScreenEvent.OnBuyClick else event
            }
            ThemeState(
                title = "${theme.number}. ${theme.name}",
                progress = theme.completeCount.state(0),
                total = ids.size,
                locked = locked,
                completed = partsShown,
                hasBadge = theme.successfullyPassed.state(false),
                pastPart = mistakes.map { it.size }.state(0),
                // A theme of one part has no part rows.
                parts = if (theme.parts.size < 2) emptyList() else theme.parts.map { part ->
                    ThemePartInfo(
                        number = part.number,
                        completeCount = part.completeQuestions.state(0),
                        allCount = part.questionIds.size,
                        isComplete = part.isSuccessfullyPassed.state(false),
                        onClick = { open(ScreenEvent.OnThemePartClick(theme.number, part.number, part.questionIds.map { it.toInt() })) },
                    )
                },
                onClick = { open(ScreenEvent.OnThemeClick(theme.number, ids)) },
                onShowHiddens = {
                    if (locked.value || mistakes.value.isNotEmpty()) open(ScreenEvent.OnMistakesClick(theme.number, mistakes.value))
                },
                onHideInfo = { partsShown.value = false },
                onShowInfo = { partsShown.value = true },
            )
        },
        onShowShadowChange = setShowShadow,
    )

    fun themeState(): ThemesSectionInfo = info

    /** Call once the event is handled, so that the same click emits again. */
    fun markHandled() {
        eventsFlow.value = null
    }

    private fun <T> Flow<T>.state(initial: T): StateFlow<T> = stateIn(scope, SharingStarted.Eagerly, initial)
}
