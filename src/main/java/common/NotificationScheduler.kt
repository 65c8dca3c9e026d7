package common


import android.content.Context
import androidx.core.content.edit

/** One page of a theme: its questions, in order ([themeIndex] and [pageNumber] count from 0). */
class NotificationScheduler(val themeIndex: Int, val pageNumber: Int, val questionIds: List<Int>) {
    companion object {
        private const val FILE = "theme_page_records"

        val instance: Companion get() = this

        /** Drops the theme pages' records (the statistics were reset). */
        fun cancel(ctx: Context) {
            ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit(commit = true) { clear() }
        }

        /** The best right answers in theme page [page] (TicketStore's thematic paper), 0 when none. */
        fun getRecord(ctx: Context?, page: Int): Int =
            ctx!!.getSharedPreferences(FILE, Context.MODE_PRIVATE).getInt(page.toString(), 0)

        fun saveRecord(ctx: Context?, page: Int, rightAnswers: Int) {
            ctx!!.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit { putInt(page.toString(), rightAnswers) }
        }
    }
}
