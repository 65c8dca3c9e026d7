package app.core

import app.core.k61

/**
 * The last three fields are k61 values, unlike the plain identifiers.
 */
data class ThemePart(
    val number: Int,
    val themeNumber: Int,
    val questionIds: List<Long>,
    val isSuccessfullyPassed: k61<Boolean>,
    val completeQuestions: k61<Int>,
    val mistakes: k61<Int>
)
