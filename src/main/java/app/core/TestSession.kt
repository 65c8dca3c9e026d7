package app.core

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * What the test screen's top bar shows for a mode, and the mode's countdown ([timerConfig], null
 * for none). The countdown is set in code (TestLauncher), so it is not stored with the mode.
 */
@Serializable
class TopBarSettings(
    val showBack: Boolean,
    val showTitle: Boolean,
    val showCounter: Boolean,
    val showQuestionsStripe: Boolean,
    @Transient var timerConfig: () -> TimerConfig? = { null },
)

/**
 * A countdown: whole test or per question ([policy]), its length, and the seconds left at which
 * the timer turns to its warning and critical colours; [isUrgent] colours it from the start.
 */
data class TimerConfig(
    val policy: ReminderPolicy,
    val duration: TimerDuration,
    val warningSeconds: Int,
    val criticalSeconds: Int,
    val isUrgent: Boolean,
)

typealias SessionConfig = TimerConfig
typealias TimerData = TimerConfig

sealed class ReminderPolicy {
    /** One countdown for the whole test; when it runs out the test ends. */
    data object Fixed : ReminderPolicy()

    /**
     * A countdown for each question. When it runs out the test ends if [endsTest], otherwise the
     * question is taken as answered with what is selected.
     */
    data class Timed(val endsTest: Boolean) : ReminderPolicy()
}

/**
 * The exam and practice limits of the flavour: the exam's question count and countdown, the
 * mistakes allowed, the free tickets and themes, the questions per ticket page.
 */
object SessionLimits {
    val instance: SessionLimits get() = this

    /** Exam countdown: per question in Poland (35 s, 50 s for specialist questions). */
    val reminderPolicy: ReminderPolicy? =
        if (FlavorSelector.isStandardFlavor()) ReminderPolicy.Timed(false) else ReminderPolicy.Fixed
    val timeoutPolicy: TimerDuration? =
        if (FlavorSelector.isStandardFlavor()) TimerDuration.Calculated else TimerDuration.Defined(57 * 60)

    /** Seconds left at which the exam timer shows its warning and critical colours. */
    val warningSeconds = 10
    val criticalSeconds = 5

    /** Questions in an exam. */
    val maxRecords = when {
        FlavorSelector.isStandardFlavor() -> 32
        FlavorSelector.isLiteFlavor() -> 20
        else -> 50
    }

    /** Mistakes allowed in an exam where the pass is counted in mistakes (not in Poland's points). */
    val examMistakesAllowed = if (FlavorSelector.isLiteFlavor()) 2 else 7

    /** Mistakes allowed in a ticket or a practice test of five questions or more. */
    val mistakesAllowed = 2

    /** Tickets and themes open without premium. */
    val examLvl3 = 3
    val batchSize = examLvl3
    val examLvl5 = 5

    /** Questions on one ticket page. */
    val defaultPageSize = 20
}
