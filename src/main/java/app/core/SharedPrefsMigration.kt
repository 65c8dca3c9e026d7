/*
 * Moves one boolean from SharedPreferences into a DataStore key. DataStore calls shouldMigrate,
 * runs migrate only while the old key exists, and calls cleanUp after the migrated data is stored.
 */
package app.core

import android.content.SharedPreferences
import androidx.datastore.core.DataMigration
import androidx.datastore.preferences.core.Preferences

class SharedPrefsMigration(
    val sharedPrefs: SharedPreferences,
    val oldPrefsKey: String,
    val newPrefsKey: Preferences.Key<Boolean>
): DataMigration<Preferences> {

    override suspend fun shouldMigrate(currentData: Preferences) = sharedPrefs.contains(oldPrefsKey)

    override suspend fun migrate(currentData: Preferences): Preferences {
        // This overwrites any value already stored under newPrefsKey.
        return currentData.toMutablePreferences().apply { set(newPrefsKey, sharedPrefs.getBoolean(oldPrefsKey, false)) }.toPreferences()
    }

    override suspend fun cleanUp() {
        sharedPrefs.edit().remove(oldPrefsKey).apply()
    }
}
