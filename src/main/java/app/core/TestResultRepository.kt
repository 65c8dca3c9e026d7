package app.core

import android.content.Context

/** The user's favourite questions, kept in preferences. */
class TestResultRepository(context: Context, private val questionsProvider: QuestionsProvider) {
    private val prefs = context.getSharedPreferences("favorite_questions", Context.MODE_PRIVATE)
    private var ids: List<Int> = read()

    /** The saved ids of questions that the current question set holds. */
    fun getFavoriteIds(): List<Int> = ids.filter { questionsProvider.hasQuestion(it) }

    fun isFavorite(id: Int): Boolean = id in ids

    fun addFavorite(id: Int) {
        if (!isFavorite(id)) save(ids + id)
    }

    fun removeFavorite(id: Int) = save(ids - id)

    /** Reads the saved ids again (after the question set changed). */
    fun reload() {
        ids = read()
    }

    private fun read(): List<Int> = prefs.getString(KEY, null)?.split(',')?.mapNotNull { it.toIntOrNull() } ?: emptyList()

    private fun save(newIds: List<Int>) {
        ids = newIds
        prefs.edit().putString(KEY, newIds.joinToString(",")).apply()
        ExamAnalytics.setFavoritesCount(newIds.size)
    }

    private companion object {
        const val KEY = "ids"
    }
}

typealias FavoriteQuestionsManager = TestResultRepository
typealias FavoriteManager = TestResultRepository
typealias ResultsRouter = TestResultRepository
