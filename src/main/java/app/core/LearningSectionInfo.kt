package app.core

/**
 * A model class containing information required for the UI of the `LearningSection`.
 */
data class LearningSectionInfo(
    val completeQuestionsCount: Int,
    val totalQuestionsCount: Int,
    val dailyStreak: Int,
    val categoryText: UiText,
    val onDailyStreakClick: () -> Unit,
    val onStatisticsClick: () -> Unit,
    val onClick: () -> Unit,
) {
    /**
     * DEFAULT shows 25 of 100 questions done and a 15-day streak; its callbacks do nothing, so
     * clicks on it have no effect.
     */
    companion object {
        /**
         * Default instance with sample values and no-op callbacks.
         */
        val DEFAULT =
            LearningSectionInfo(
                completeQuestionsCount = 25,
                totalQuestionsCount = 100,
                dailyStreak = 15,
                categoryText = UiText.Resource(IconResources.defaultCategory),
                onDailyStreakClick = {},
                onStatisticsClick = {},
                onClick = {},
            )
    }
}
