package common

import android.content.Context
import org.fenromex.ExamApp
import org.joda.time.LocalDate

/** What runs once in each process start of the app, before the database is opened. */
object StartupTasks {
    fun start(ctx: Context) {
        // One open a day is counted (ExamApp.recordAppOpen).
        ExamApp.recordAppOpen(ctx)
        StreakCalculator.recordDay(ctx, LocalDate.now())
    }
}
