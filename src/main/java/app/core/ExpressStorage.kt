/*
 * Keeps one flag in a preferences DataStore that only moves one way: save sets it to true,
 * savedFlow emits it on every change, and nothing here clears it.
 */
package app.core

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Whether the express screen's hint was closed (kept in [ExpressDataStore]). */
class ExpressStorage(context: Context) {
    private val dataStore = ExpressDataStore.getDataStore(context)
    private val hintClosed = booleanPreferencesKey("hint_closed")

    /**
     * An absent key maps to false, so the hint counts as open until save has run once.
     */
    fun savedFlow(): Flow<Boolean> = dataStore.data.map { it[hintClosed] == true }

    suspend fun save() {
        dataStore.edit { it[hintClosed] = true }
    }
}

typealias ScreenSavedData = ExpressStorage
