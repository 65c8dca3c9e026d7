package app.core

import kotlinx.coroutines.flow.StateFlow

/**
 * The last three fields are state flows, unlike the plain identifiers.
 */
data class ThemePart(
    val number: Int,
    val themeNumber: Int,
    val questionIds: List<Long>,
    val isSuccessfullyPassed: StateFlow<Boolean>,
    val completeQuestions: StateFlow<Int>,
    val mistakes: StateFlow<Int>
)
