package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * The themes of the question set, each split into parts, with the progress kept in
 * [ThemesDataStorage].
 */
class ThemesRepository(private val storage: ThemesDataStorage) {

    /** The parts' state flows read the storage only while someone collects them. */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)


    var themes: List<Theme> = build()
        private set

    fun getTheme(number: Int): Theme = themes.first { it.number == number }

    /** The questions of every part of the theme, in order. */
    fun questionIds(themeNumber: Int): List<Int> = getTheme(themeNumber).parts.flatMap { part -> part.questionIds.map { it.toInt() } }

    /** The theme's questions whose last answer was wrong. */
    fun mistakeIds(themeNumber: Int): Flow<List<Int>> =
        storage.observeWrongIds(themeNumber).map { wrong -> questionIds(themeNumber).filter { it in wrong } }

    /** The number of questions in the theme. */
    fun getTicketLength(test: Int): Int = questionIds(test).size

    suspend fun saveAnswers(themeNumber: Int, rightIds: List<Int>, wrongIds: List<Int>) =
        storage.saveAnswers(themeNumber, rightIds, wrongIds)

    suspend fun resetProgress() = storage.clear()

    fun reload() {
        themes = build()
    }

    private fun build(): List<Theme> = CONTENT.map { (number, name, partIds) ->
        val right = storage.observeRightIds(number)
        val parts = partIds.mapIndexed { index, ids ->
            val complete = right.map { done -> ids.count { it in done } }.state(0)
            ThemePart(
                number = index + 1,
                themeNumber = number,
                questionIds = ids.map { it.toLong() },
                // Passed with at most the allowed mistakes left, and never before a right answer.
                isSuccessfullyPassed = complete.map { it >= (ids.size - SessionLimits.mistakesAllowed).coerceAtLeast(1) }.state(false),
                completeQuestions = complete,
                mistakes = storage.observeWrongIds(number).map { wrong -> ids.count { it in wrong } }.state(0),
            )
        }
        val allIds = partIds.flatten()
        Theme(
            number = number,
            name = name,
            successfullyPassed = combine(parts.map { it.isSuccessfullyPassed }) { passed -> passed.all { it } },
            parts = parts,
            completeCount = right.map { done -> allIds.count { it in done } },
            mistakesCount = storage.observeWrongIds(number).map { wrong -> allIds.count { it in wrong } },
            totalAnswersCount = storage.observeAnswersCount(number),
            totalMistakesCount = storage.observeMistakesCount(number),
        )
    }

    private fun <T> Flow<T>.state(initial: T): StateFlow<T> = stateIn(scope, SharingStarted.WhileSubscribed(), initial)

    private data class ThemeContent(val number: Int, val name: String, val parts: List<List<Int>>)

    private companion object {
        /** The themes of the shipped question set (assets/databases/polland_pdd.db) by question id. */
        val CONTENT = listOf(
            ThemeContent(1, "Wyprzedzanie", listOf(listOf(1))),
            ThemeContent(2, "Znaki drogowe", listOf(listOf(2, 5))),
            ThemeContent(3, "Pierwszeństwo przejazdu", listOf(listOf(3))),
            ThemeContent(4, "Wyposażenie pojazdu", listOf(listOf(4))),
            ThemeContent(5, "Prędkość", listOf(listOf(6))),
            ThemeContent(6, "Autostrady i skrzyżowania", listOf(listOf(7), listOf(8))),
        )
    }
}
