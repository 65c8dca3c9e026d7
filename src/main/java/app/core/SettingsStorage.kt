/*
 * Keeps the internal exam's settings in a private SharedPreferences file, one key per setting.
 * Counts that were never saved fall back to the caller's default, the flags fall back to false and
 * the time falls back to null. Each save goes through edit { }, which applies the change
 * asynchronously.
 */
package app.core

import android.content.Context
import androidx.core.content.edit

/** The internal exam's last settings, kept when an exam starts. */
class SettingsStorage(context: Context) {
    private val prefs = context.getSharedPreferences("internal_exam_settings", Context.MODE_PRIVATE)

    fun questionsCount(default: Int): Int = prefs.getInt(QUESTIONS, default)

    fun errorsCount(default: Int): Int = prefs.getInt(ERRORS, default)

    val showHints: Boolean get() = prefs.getBoolean(HINTS, false)

    val shuffleAnswers: Boolean get() = prefs.getBoolean(SHUFFLE, false)

    /** The time option in minutes, null when the exam has no timer. */
    val time: String? get() = prefs.getString(TIME, null)

    fun saveQuestionsCount(count: Int) = prefs.edit { putInt(QUESTIONS, count) }

    fun saveErrorsCount(count: Int) = prefs.edit { putInt(ERRORS, count) }

    fun saveShowHints(show: Boolean) = prefs.edit { putBoolean(HINTS, show) }

    fun saveShuffleAnswers(shuffle: Boolean) = prefs.edit { putBoolean(SHUFFLE, shuffle) }

    /**
     * Putting a null string into SharedPreferences removes the key, so saving null makes time read
     * back as null.
     */
    fun saveTime(time: String?) = prefs.edit { putString(TIME, time) }

    private companion object {
        const val QUESTIONS = "questions_count"
        const val ERRORS = "errors_count"
        const val HINTS = "show_hints"
        const val SHUFFLE = "shuffle_answers"
        const val TIME = "time"
    }
}
