package common

import android.content.Context
import org.fenromex.ExamApp

/** Reports each start of the main menu with the number of days the app has been opened on. */
object AppStartTracker {
    fun onAppStart(ctx: Context) = Analytics.event("app_start", mapOf("open_days" to ExamApp.getOpenCount(ctx)))
}
