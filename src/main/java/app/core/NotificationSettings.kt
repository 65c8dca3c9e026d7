package app.core

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * The user's settings, kept in the DataStore of [NotificationSettingsDataStore]; one instance for
 * the app. The theme mode is true for dark, false for light and null (nothing saved) to follow
 * the system.
 */
class NotificationSettings(
    private val context: Context,
    private val dataStore: DataStore<Preferences>,
    private val scope: CoroutineScope,
) {
    /** The saved theme mode, again after each change. */
    fun darkModeEnabledFlow(): Flow<Boolean?> = dataStore.data.map { it[DARK_MODE_ENABLED] }

    suspend fun setDarkModeEnabled(enabled: Boolean?) {
        dataStore.edit {
            if (enabled == null) it.remove(DARK_MODE_ENABLED) else it[DARK_MODE_ENABLED] = enabled
        }
    }

    /**
     * Whether pushes, local and from the server, are shown: off until the user allows them (the
     * notification permission or the switch in the push settings).
     */
    fun pushNotificationsEnabled(): Flow<Boolean> =
        dataStore.data.map { it[PUSH_NOTIFICATIONS_ENABLED] ?: false }

    suspend fun setPushNotificationsEnabled(enabled: Boolean) {
        dataStore.edit { it[PUSH_NOTIFICATIONS_ENABLED] = enabled }
    }

    /** The test settings (test settings screen): shuffle answers, confirm quitting, explain errors, hints, confirm answers. */
    fun mixAnswerVariants(): Flow<Boolean> = flag(MIX_ANSWER_VARIANTS, false)
    fun confirmQuittingTest(): Flow<Boolean> = flag(CONFIRM_QUITTING_TEST, true)
    fun explainErrors(): Flow<Boolean> = flag(EXPLAIN_ERRORS, true)
    fun showHints(): Flow<Boolean> = flag(SHOW_HINTS, false)
    fun confirmAnswers(): Flow<Boolean> = flag(CONFIRM_ANSWERS, false)
    suspend fun setMixAnswerVariants(enabled: Boolean) = set(MIX_ANSWER_VARIANTS, enabled)
    suspend fun setConfirmQuittingTest(enabled: Boolean) = set(CONFIRM_QUITTING_TEST, enabled)
    suspend fun setExplainErrors(enabled: Boolean) = set(EXPLAIN_ERRORS, enabled)
    suspend fun setShowHints(enabled: Boolean) = set(SHOW_HINTS, enabled)
    suspend fun setConfirmAnswers(enabled: Boolean) = set(CONFIRM_ANSWERS, enabled)

    /** Whether the test screen reads its questions aloud (its top bar's button). */
    val speechFlow: Flow<Boolean> get() = flag(SPEECH_AUTO_PLAY, false)
    fun setSpeechAutoPlay(enabled: Boolean) { scope.launch { set(SPEECH_AUTO_PLAY, enabled) } }

    /** The test settings as stored now, read by the test screen while a test runs. */
    val test: SettingsCache
        get() = runBlocking {
            SettingsCache(mistakeReviewAfterQuestion = explainErrors().first(), shuffleAnswers = mixAnswerVariants().first(),
                autoOpenHints = showHints().first(), acceptAnswers = confirmAnswers().first(),
                confirmTicketExit = confirmQuittingTest().first(), speechAutoPlayEnabled = speechFlow.first(),
                turboMode = turboModeFlow().first())
        }

    private fun flag(key: Preferences.Key<Boolean>, default: Boolean) = dataStore.data.map { it[key] ?: default }
    private suspend fun set(key: Preferences.Key<Boolean>, enabled: Boolean) { dataStore.edit { it[key] = enabled } }

    /** The developer options' turbo mode. */
    fun turboModeFlow(): Flow<Boolean> = flag(TURBO_MODE, false)
    suspend fun setTurboMode(enabled: Boolean) = set(TURBO_MODE, enabled)

    private companion object {
        val TURBO_MODE = booleanPreferencesKey("turbo_mode")
        val DARK_MODE_ENABLED = booleanPreferencesKey("dark_mode_enabled")
        val PUSH_NOTIFICATIONS_ENABLED = booleanPreferencesKey("push_notifications_enabled")
        val MIX_ANSWER_VARIANTS = booleanPreferencesKey("mix_answer_variants")
        val CONFIRM_QUITTING_TEST = booleanPreferencesKey("confirm_quitting_test")
        val EXPLAIN_ERRORS = booleanPreferencesKey("explain_errors")
        val SHOW_HINTS = booleanPreferencesKey("show_hints")
        val CONFIRM_ANSWERS = booleanPreferencesKey("confirm_answers")
        val SPEECH_AUTO_PLAY = booleanPreferencesKey("speech_auto_play")
    }
}

