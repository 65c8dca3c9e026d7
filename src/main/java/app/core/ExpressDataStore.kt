/*
 * Gives access to one preferences DataStore named express_screen_saved_data. Both methods return
 * the same Context extension property.
 */
package app.core

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The preferencesDataStore delegate keeps a single instance per process, and DataStore needs one
 * active instance per file.
 */
private val Context.dataStore by preferencesDataStore(
    name = "express_screen_saved_data"
)

object ExpressDataStore {
    fun obtainDataStore(context: Context): DataStore<Preferences> {
        return getDataStore(context)
    }

    fun getDataStore(context: Context): DataStore<Preferences> {
        return context.dataStore
    }
}
