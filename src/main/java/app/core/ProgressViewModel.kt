/*
 * Builds the state for a general statistics section: a headline percentage plus three rows for
 * questions, tickets and themes. Each row holds a live current value, a maximum and a click
 * action. The question values are recomputed from StatsRepository at construction and on every
 * changesFlow emission. The ticket and theme counts come from per-item boolean flows that stay hot
 * in the given scope. Each click forwards a SettingsItem to onEvent.
 */
package app.core

import com.exam.feature.statistics.SettingsItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlin.math.roundToInt

class ProgressViewModel(
    private val questions: QuestionsProvider,
    private val onEvent: (SettingsItem) -> Unit,
    scope: CoroutineScope,
    private val statistics: StatsRepository,
    ticketsRepository: TicketsRepository,
    themesRepository: ThemesRepository
) {
    /**
     * This holds a rounded 0 to 100 percentage, and it stays 0 only until init runs
     * updateProgress.
     */
    private val correctPercent = MutableStateFlow(0)
    private val answeredCount = MutableStateFlow(0)

    // Number of tickets whose flow currently reports `true`.
    private val ticketsFlow: StateFlow<Int> = combine(ticketsRepository.tickets.map { it.isLastFlow }) { values ->
        values.count { it }
    }.stateIn(scope, SharingStarted.Eagerly, 0)

    // Number of themes whose flow currently reports `true`.
    private val themesFlow: StateFlow<Int> = combine(themesRepository.themes.map { it.successfullyPassed }) { values ->
        values.count { it }
    }.stateIn(scope, SharingStarted.Eagerly, 0)

    /**
     * Kotlin runs initializers in textual order, so this block must stay below the two
     * MutableStateFlow declarations that updateProgress writes.
     */
    init {
        // This seeds the values at once, so they are correct before changesFlow emits anything.
        updateProgress()
        statistics.changesFlow
            .onEach { updateProgress() }
            .launchIn(scope)
    }

    /**
     * Each maxValue is read once, when the object is built, and never updates afterwards, unlike
     * the currentValue flows.
     */
    val uiState = GeneralSectionInfo(
        title = correctPercent,
        rows = listOf(
            GeneralStatsRowInfo(
                title = UiText.Resource(StatisticsStrings.questionsTitle),
                currentValue = answeredCount,
                maxValue = questions.getAllQuestions().size,
                onClick = { onEvent(SettingsItem.Questions) }
            ),
            GeneralStatsRowInfo(
                title = UiText.Resource(StatisticsStrings.ticketsTitle),
                currentValue = ticketsFlow,
                maxValue = ticketsRepository.tickets.size,
                onClick = { onEvent(SettingsItem.IconSection) }
            ),
            GeneralStatsRowInfo(
                title = UiText.Resource(StatisticsStrings.themesTitle),
                currentValue = themesFlow,
                maxValue = themesRepository.themes.size,
                onClick = { onEvent(SettingsItem.ListSection) }
            ),
        ),
        flags = ComposeFlags(
            isAvailable = FlavorSelector.isProFlavor(),
            onClick = { onEvent(SettingsItem.Insurance) }
        )
    )

    private fun updateProgress() {
        val correct = statistics.successIds.size
        answeredCount.value = correct
        // With 45 successes out of 120 questions, the ratio is 37.5, which rounds to 38. The
        // question list must not be empty, because 0/0 gives NaN and roundToInt throws.
        correctPercent.value = (correct.toFloat() / questions.getAllQuestions().size * 100).roundToInt()
    }
}
