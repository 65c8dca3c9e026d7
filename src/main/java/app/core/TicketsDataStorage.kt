package app.core

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/** The tickets' preferences file: one per process. */
val Context.ticketsDataStore: DataStore<Preferences> by preferencesDataStore(name = "tickets")

/**
 * The tickets' progress: the best count of right answers per ticket, and whether the allowed
 * mistakes hint above the tickets was closed.
 */
class TicketsDataStorage(private val dataStore: DataStore<Preferences>) {

    private fun countKey(ticketNumber: Int) = intPreferencesKey("ticket_$ticketNumber")

    private val hintClosedKey = booleanPreferencesKey("allowed_mistakes_hint_closed")

    suspend fun getCount(ticketNumber: Int): Int = observeCount(ticketNumber).first()

    suspend fun setCount(ticketNumber: Int, count: Int) {
        dataStore.edit { it[countKey(ticketNumber)] = count }
    }

    fun observeCount(ticketNumber: Int): Flow<Int> =
        dataStore.data.map { it[countKey(ticketNumber)] ?: 0 }.distinctUntilChanged()

    /** True until the user closes the hint. */
    fun observeHintVisible(): Flow<Boolean> = dataStore.data.map { it[hintClosedKey] != true }.distinctUntilChanged()

    suspend fun closeHint() {
        dataStore.edit { it[hintClosedKey] = true }
    }

    /** Drops every ticket's progress; the hint stays as it is. */
    suspend fun clear() {
        dataStore.edit { prefs ->
            prefs.asMap().keys.filter { it.name.startsWith("ticket_") }.forEach { prefs.remove(it) }
        }
    }
}
