package common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.core.content.edit
import org.fenromex.pdd.ui.RunExamForm

/**
 * Feature switches shipped in the feature_toggles table of polland_pdd.db (name, enabled, value);
 * and the non-stop mode they configure (its question count is the value of "non_stop"), with
 * whether the user has finished it.
 */
object FeatureToggle {
    const val NON_STOP = "non_stop"
    private const val PREF_NON_STOP_FINISHED = "pref_non_stop_finished"
    private const val DEFAULT_NON_STOP_COUNT = 20

    val instance: FeatureToggle get() = this

    @Volatile
    private var prefs: SharedPreferences? = null

    class Toggle(val enabled: Boolean, val value: String?)

    private val toggles = HashMap<String, Toggle>()

    fun load(ctx: Context) {
        prefs = prefs(ctx)
        val loaded = HashMap<String, Toggle>()
        AppDatabase.get(ctx).readableDatabase.rawQuery("select name, enabled, value from feature_toggles", null).use { c ->
            while (c.moveToNext()) loaded[c.getString(0)] = Toggle(c.getInt(1) != 0, c.getString(2))
        }
        synchronized(toggles) {
            toggles.clear()
            toggles.putAll(loaded)
        }
    }

    fun isEnabled(name: String): Boolean = toggles[name]?.enabled ?: false

    fun value(name: String): String? = toggles[name]?.value

    /** Questions in a non-stop run. */
    fun getQuestionCount(): Int = value(NON_STOP)?.toIntOrNull() ?: DEFAULT_NON_STOP_COUNT

    /** Whether the user has finished a non-stop run, as the exam list shows it. */
    fun getNonStopFinishedMark(): String = if (prefs?.getBoolean(PREF_NON_STOP_FINISHED, false) == true) "✓" else "—"

    /** Marks the non-stop run finished (false: not yet, after the statistics were reset). */
    fun setNonStopFinished(finished: Boolean) {
        prefs?.edit(commit = true) { putBoolean(PREF_NON_STOP_FINISHED, finished) }
    }

    /** Starts a non-stop run over getQuestionCount() questions drawn at random. */
    fun startNonStop(activity: Activity) {
        val ids = QuestionRepository.getAll().map { it.ID }.shuffled().take(getQuestionCount())
        val intent = Intent(activity, RunExamForm::class.java)
        intent.putExtra("Questions", ids.toIntArray())
        intent.putExtra(Analytics.modeKey(), ExamMode.NonStop.name)
        activity.startActivity(intent)
    }
}
