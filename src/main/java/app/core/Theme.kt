/*
 * Theme data: number, name and parts are fixed values, while the pass state and the four counts
 * are flows that emit updates.
 */
package app.core

import kotlinx.coroutines.flow.Flow

data class Theme(
        val number: Int,
        val name: String,
        val successfullyPassed: Flow<Boolean>,
        val parts: List<ThemePart>,
        val completeCount: Flow<Int>,
        val mistakesCount: Flow<Int>,
        val totalAnswersCount: Flow<Int>,
        val totalMistakesCount: Flow<Int>
)
