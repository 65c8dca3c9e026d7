package app.core

import kotlinx.coroutines.flow.Flow

/**
 * Counters are flows, so progress stays current as answers change.
 */
data class Theme(
        val number: Int,
        val name: String,
        val successfullyPassed: Flow<*>,
        val parts: List<*>,
        val completeCount: Flow<*>,
        val mistakesCount: Flow<*>,
        val totalAnswersCount: Flow<*>,
        val totalMistakesCount: Flow<*>
)
