package common

import android.content.Context
import androidx.core.content.edit

/**
 * The favourite questions as the older screens edit them: the test screen's favourites (the
 * preferences ExamQuestionsProvider names), changed here and written by save().
 */
class FavouritesManager private constructor(ctx: Context) {
    private val prefs = ctx.getSharedPreferences(ExamQuestionsProvider.FAVOURITES_PREFS, Context.MODE_PRIVATE)
    private val ids = LinkedHashSet(
        prefs.getString(ExamQuestionsProvider.FAVOURITES_KEY, null)?.split(',')?.mapNotNull { it.toIntOrNull() }.orEmpty()
    )

    /** The favourites that the question database holds. */
    fun count(): Int = QuestionRepository.getAll().count { it.ID in ids }

    fun isFavourite(id: Int): Boolean = id in ids

    fun addFavourite(id: Int) {
        ids.add(id)
    }

    /** Takes the question out of the favourites when [remove], else adds it. */
    fun setFavourite(id: Int, remove: Boolean) {
        if (remove) ids.remove(id) else ids.add(id)
    }

    fun save() {
        prefs.edit { putString(ExamQuestionsProvider.FAVOURITES_KEY, ids.joinToString(",")) }
    }

    companion object {
        fun get(ctx: Context?): FavouritesManager = FavouritesManager(ctx!!.applicationContext)

        fun getInstance(ctx: Context): FavouritesManager = get(ctx)
    }
}
