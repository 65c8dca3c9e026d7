package app.core

import com.exam.feature.home_screen.HomeScreenEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

/**
 * The learning card of the home screen: learned questions out of all, the daily streak as of now
 * and the category (for the USA, the chosen state). Updated when the statistics, the streak, the
 * date or the state change; its taps go out as home screen events.
 */
class DailyStreakController(
    private val scope: CoroutineScope,
    private val questionsProvider: QuestionsProvider,
    private val dailyStreakRepository: DailyStreakRepository,
    private val onEvent: (HomeScreenEvent) -> Unit,
    private val statistics: StatsRepository,
    private val currentDateTime: CurrentDateTime,
    private val usaStatesManager: StateStore,
) {
    private val mutableState = MutableStateFlow(info(total = 0))
    val state: StateFlow<LearningSectionInfo> = mutableState.asStateFlow()

    init {
        scope.launch(Dispatchers.Default) {
            val total = questionsProvider.getAllQuestions().size
            combine(
                statistics.changesFlow.onStart { emit(Unit) },
                dailyStreakRepository.passedDaysFlow(),
                currentDateTime.time.map { it.truncateToDay() }.distinctUntilChanged(),
                usaStatesManager.state,
            ) { _, _, _, _ -> info(total) }
                .onEach { mutableState.value = it }
                .launchIn(this)
        }
    }

    private fun info(total: Int) = LearningSectionInfo(
        completeQuestionsCount = statistics.successIds.size,
        totalQuestionsCount = total,
        dailyStreak = dailyStreakRepository.streakAt(currentDateTime.time.value),
        categoryText = if (FlavorSelector.isUsaFlavor()) UiText.String(usaStatesManager.state.value.name)
        else UiText.Resource(IconResources.defaultCategory),
        onDailyStreakClick = { onEvent(HomeScreenEvent.DailyStreakClick) },
        onStatisticsClick = { onEvent(HomeScreenEvent.StatisticsClick) },
        onClick = { onEvent(HomeScreenEvent.LearningSectionClick) },
    )
}
