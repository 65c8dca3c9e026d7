package app.core

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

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

    private companion object {
        val DARK_MODE_ENABLED = booleanPreferencesKey("dark_mode_enabled")
        val PUSH_NOTIFICATIONS_ENABLED = booleanPreferencesKey("push_notifications_enabled")
    }
}
