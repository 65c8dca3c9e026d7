package common

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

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
    fun getNonStopTitle(): String = if (prefs?.getBoolean(PREF_NON_STOP_FINISHED, false) == true) "✓" else "—"

    /** Marks the non-stop run finished (false: not yet, after the statistics were reset). */
    fun setEnabled(finished: Boolean) {
        prefs?.edit(commit = true) { putBoolean(PREF_NON_STOP_FINISHED, finished) }
    }
}
