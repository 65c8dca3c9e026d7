package app.core

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/** The clips DataStore (one per application), read and written through MainDataStorage. */
val Context.clipsDataStore: DataStore<Preferences> by preferencesDataStore(name = "hazard_clips")

typealias DataStorage = MainDataStorage

/**
 * What the hazard screens keep: each clip's best score (-1 = not scored yet), whether the
 * "download all" popup was asked for, and whether the practice explanation was seen.
 */
class MainDataStorage(private val dataStore: DataStore<Preferences>) {

    private val loading = MutableStateFlow(false)

    private fun scoreKey(number: Int) = intPreferencesKey("clip_score_$number")

    fun observeScore(number: Int): Flow<Int> =
        dataStore.data.map { it[scoreKey(number)] ?: -1 }.distinctUntilChanged()

    suspend fun updateClipScore(number: Int, score: Int) {
        dataStore.edit { it[scoreKey(number)] = score }
    }

    /** True while the "download all" popup is asked for. */
    fun dataFlow(): Flow<Boolean> = dataStore.data.map { it[DOWNLOAD_ALL] ?: false }.distinctUntilChanged()

    suspend fun update(downloadAll: Boolean) {
        dataStore.edit { it[DOWNLOAD_ALL] = downloadAll }
    }

    suspend fun setDownloadAll(downloadAll: Boolean) = update(downloadAll)

    suspend fun loadHazardData(downloadAll: Boolean) = update(downloadAll)

    suspend fun clearClips() = update(false)

    /** True once the practice explanation was confirmed. */
    fun hiddenFlow(): Flow<Boolean> = dataStore.data.map { it[PRACTICE_STARTED] ?: false }.distinctUntilChanged()

    suspend fun markPracticeStarted() {
        dataStore.edit { it[PRACTICE_STARTED] = true }
    }

    fun loadingFlow(): Flow<Boolean> = loading

    /** Reads the stored values once; loadingFlow is true meanwhile. */
    suspend fun load() {
        loading.value = true
        try {
            dataStore.data.first()
        } finally {
            loading.value = false
        }
    }

    private companion object {
        val DOWNLOAD_ALL = booleanPreferencesKey("download_all")
        val PRACTICE_STARTED = booleanPreferencesKey("practice_started")
    }
}
