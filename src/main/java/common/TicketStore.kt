package common

import android.content.Context
import org.fenromex.pdd.data.Theme
import ray.prawo_jazdy.R

/**
 * The themes of the older screens and their pages (thematic papers): a theme is a category of the
 * question database (questions.category, from 1); its pages (Theme.getPages) are numbered from 1
 * across all themes in theme order.
 */
class TicketStore private constructor(val themes: List<Theme>) {
    private val pages = themes.flatMap { it.getPages() }

    fun firstPaperId(): Int = 1

    fun lastPaperId(): Int = pages.size

    /** The page after [id]; after the last one, the first. */
    fun nextPaperId(id: Int): Int = if (id < lastPaperId()) id + 1 else firstPaperId()

    fun questionIds(id: Int): IntArray = pages[id - 1].questionIds.toIntArray()

    companion object {
        fun get(ctx: Context): TicketStore {
            if (!QuestionRepository.hasData()) QuestionRepository.load(ctx)
            val names = ctx.resources.getStringArray(R.array.question_themes)
            val themes = QuestionRepository.getAll().groupBy { it.category?.toIntOrNull() ?: 0 }.toSortedMap()
                .map { (number, questions) ->
                    Theme(number, names.getOrElse(number - 1) { ctx.getString(R.string.question_theme, number) },
                        questions.map { it.ID }.toIntArray())
                }
            return TicketStore(themes)
        }
    }
}
