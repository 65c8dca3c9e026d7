/*
 * Hands NotificationSettings the app's preferences DataStore kept in the "notification_settings"
 * file.
 */
package app.core

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The delegate builds the store once and returns that same instance on every call, so all callers
 * share one store for this file.
 */
private val Context.dataStore by preferencesDataStore(
    name = "notification_settings"
)

/** The store behind [NotificationSettings]. */
object NotificationSettingsDataStore {
    fun getDataStore(context: Context): DataStore<Preferences> {
        return context.dataStore
    }
}
