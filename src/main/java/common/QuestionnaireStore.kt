package common

import android.content.Context
import androidx.core.content.edit
import org.fenromex.ExamApp

/**
 * The questionnaire about the app is offered once, to a user who has opened the app on more than
 * one day.
 */
object QuestionnaireStore {
    private const val PREF_SHOWN = "pref_questionnaire_shown"

    fun isShown(ctx: Context): Boolean = prefs(ctx).getBoolean(PREF_SHOWN, false)

    fun shouldShow(ctx: Context): Boolean = !isShown(ctx) && ExamApp.getOpenCount(ctx) > 1

    fun setShown(ctx: Context, shown: Boolean) {
        prefs(ctx).edit(commit = true) { putBoolean(PREF_SHOWN, shown) }
    }
}

typealias QuestionnaireState = QuestionnaireStore
