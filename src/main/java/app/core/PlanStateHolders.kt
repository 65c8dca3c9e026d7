/*
 * Turns the learning plan repository's flows into the plan screen's state objects. Each value is a
 * StateFlow held in the given scope. The today agenda combines today's PlanTimer with today's
 * study seconds once, shares that pair, and derives every agenda value from it. The date hint
 * shows the opposite of whether an exam date is stored, and the insurance note just wraps a fixed
 * flag and click. Each create call starts new flows in the scope.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn

/** Today's agenda from the plan's goals for today and today's study time. */
class TodayAgendaStateHolder(private val planRepository: LearningPlanRepository, private val scope: CoroutineScope) {
    /**
     * Study seconds and the goal's seconds both become minutes by integer division, rounding down,
     * so 179 study seconds against a 180-second goal read as 2 of 3 minutes.
     */
    fun create(): PlanDateState {
        // One computation of the day's goals for all the agenda's values.
        val day = combine(planRepository.observePlanParams(), planRepository.observeStudySeconds()) { timer, seconds ->
            timer to seconds / 60
        }.shareIn(scope, DispatcherHolder.started(), replay = 1)
        // Maps the shared pair and holds it as a StateFlow that starts at initial. Because replay
        // is 1, a StateFlow that starts collecting late still gets the latest pair.
        fun <T> state(initial: T, value: (PlanTimer, Int) -> T) =
            day.map { (timer, minutes) -> value(timer, minutes) }.stateIn(scope, DispatcherHolder.started(), initial)
        return PlanDateState(
            completedToday = state(0) { timer, _ -> timer.solved },
            totalToday = state(0) { timer, _ -> timer.target },
            completedLater = state(0) { _, minutes -> minutes },
            totalLater = state(0) { timer, _ -> timer.goalSeconds / 60 },
            title = state(UiText.Literal("")) { timer, minutes ->
                when {
                    // This check must come first. A plan with no target and no time goal would
                    // otherwise pass the done check, since 0 >= 0 holds for both.
                    !timer.working -> UiText.Resource(ProgressStrings.agendaPlanOver)
                    // Both the question target and the minute goal must be met, the same condition
                    // that turns titleColor to Success. Because this is checked before the no-date
                    // case, a plan without an exam date can still show done.
                    timer.solved >= timer.target && minutes >= timer.goalSeconds / 60 -> UiText.Resource(ProgressStrings.agendaDone)
                    // Reached only for a working plan with goals left; enabled is false for the
                    // default goals of a plan without an exam date.
                    !timer.isActive() -> UiText.Resource(ProgressStrings.agendaNoDate)
                    else -> UiText.Resource(ProgressStrings.agendaInProgress)
                }
            },
            titleColor = state<UiColor>(UiColor.NeutralSecondary) { timer, minutes ->
                if (timer.working && timer.solved >= timer.target && minutes >= timer.goalSeconds / 60) UiColor.Success
                else UiColor.NeutralSecondary
            },
        )
    }
}

/** The "set your exam date" card: visible while no exam date is set. */
class SetDateHintStateHolder(private val planRepository: LearningPlanRepository, private val coroutineScope: CoroutineScope) {
    /**
     * Starts hidden until the repository's first value arrives.
     */
    fun create() = SetDateHintSectionInfo(
        planRepository.observeHasLastStudyDate().map { !it }.stateIn(coroutineScope, DispatcherHolder.started(), false)
    )
}

/** The learner driver insurance note, for the pro flavour. */
class VeygoStateHolder(private val isPro: Boolean, private val onClick: () -> Unit) {
    /**
     * Nothing is observed here; availability is fixed when the holder is built.
     */
    fun create() = ComposeFlags(isAvailable = isPro, onClick = onClick)
}
