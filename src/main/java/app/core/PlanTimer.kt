package app.core

/**
 * One day's goals of the learning plan: questions solved today out of the day's target, the number
 * of learned questions when the day started, the day's study time goal in seconds, and whether the
 * goals come from an exam date (enabled) or are the fixed defaults of a plan without one.
 */
data class PlanTimer(
    val solved: Int,
    val target: Int,
    val startCount: Int,
    val goalSeconds: Int,
    val enabled: Boolean,
) {
    /** False once the exam date has passed: the plan sets no goals any more. */
    val working: Boolean get() = target > 0 || goalSeconds > 0

    fun isActive(): Boolean = enabled

    fun isAvailable(): Boolean = working

    /** What is left of today's question target. */
    fun remainingQuestions(): Int = (target - solved).coerceAtLeast(0)
}

/** Mistakes made on one study day. */
data class DailyStudyRecordDto(val date: java.util.Date, val mistakes: Int)

/** Mistakes per chapter (theme). */
data class ChapterMistakesDto(val chapter: Int, val mistakes: Int)

/** Mastery per chapter (theme), in percent. */
data class ChapterMasteryDto(val chapter: Int, val percent: Int)
