/*
 * Stores checklist progress in a Preferences DataStore: a count of passed points and a flag for
 * whether the stage question was shown. Writes are suspending edits. Reads are flows that emit the
 * current value and emit again after each change, with a default when the key is absent.
 */
package app.core

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class SettingsStore(private val context: Context) {
    private val passedPointsKey = intPreferencesKey("passed_points_count")
    private val stageShownKey = booleanPreferencesKey("current_stage_question_shown")

    /** Number of passed points, 0 when nothing is stored. */
    fun observePassedPoints(): Flow<Int> = dataStore(context).data.map { prefs -> prefs[passedPointsKey] ?: 0 }

    /**
     * Overwrites the stored count with the given value instead of adding to it.
     */
    suspend fun savePassedPoints(points: Int) {
        dataStore(context).edit { prefs -> prefs[passedPointsKey] = points }
    }

    /**
     * This only ever sets the flag to true; nothing in this class clears it.
     */
    suspend fun markStageShown() {
        dataStore(context).edit { prefs -> prefs[stageShownKey] = true }
    }

    fun observeStageShown(): Flow<Boolean> = dataStore(context).data.map { prefs -> prefs[stageShownKey] ?: false }
}

/** The checklist's progress file: passed points and whether the stage question was shown. */
private val Context.checklistProgressDataStore: DataStore<Preferences> by preferencesDataStore("checklist_progress")

/**
 * Every method reads and writes through this, so they all share the one DataStore delegated on
 * Context for "checklist_progress".
 */
private fun dataStore(context: Context): DataStore<Preferences> = context.checklistProgressDataStore
