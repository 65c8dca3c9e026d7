package common

import android.content.Context
import androidx.core.content.edit

/**
 * The questions the user has answered (each at least once), kept in the app's preferences: an
 * editor whose marks are written by commit(); clear() drops every mark.
 */
class DataCleaner private constructor(private val ctx: Context) {
    private val marks = HashMap<Int, Boolean>()
    private var cleared = false

    fun clear() {
        cleared = true
        marks.clear()
    }

    fun markAnswered(questionId: Int, answered: Boolean) {
        marks[questionId] = answered
    }

    fun commit() {
        val ids = if (cleared) HashSet() else answered(ctx).toHashSet()
        marks.forEach { (id, answered) -> if (answered) ids.add(id) else ids.remove(id) }
        prefs(ctx).edit(commit = true) { putStringSet(PREF_ANSWERED, ids.map { it.toString() }.toSet()) }
        marks.clear()
        cleared = false
    }

    companion object {
        private const val PREF_ANSWERED = "pref_answered_questions"

        private var editor: DataCleaner? = null

        /** The app's one editor, so that marks made through several get() calls are committed together. */
        fun get(ctx: Context?): DataCleaner =
            editor?.takeIf { it.ctx === ctx!!.applicationContext } ?: DataCleaner(ctx!!.applicationContext).also { editor = it }

        /** An editor that drops every mark on commit(). */
        fun clean(ctx: Context?): DataCleaner = get(ctx).apply { clear() }

        fun answered(ctx: Context): Set<Int> =
            prefs(ctx).getStringSet(PREF_ANSWERED, emptySet())!!.mapTo(HashSet()) { it.toInt() }
    }
}
