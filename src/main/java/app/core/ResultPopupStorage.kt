package app.core

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

val Context.resultPopupDataStore: DataStore<Preferences> by preferencesDataStore(name = "result_popup")

/**
 * What the result screen keeps between tests: whether its landscape panel still shows the
 * scroll hint ([planCreationInfoFlow], true until the hint has been shown once).
 */
class ResultPopupStorage(private val dataStore: DataStore<Preferences>) {
    val planCreationInfoFlow: Flow<Boolean> = dataStore.data.map { it[SHOW_SCROLL_HINT] ?: true }

    /** Saves whether the scroll hint is still to be shown (false once it has run). */
    suspend fun loadLearningPlanCreationInfo(isLoading: Boolean) {
        dataStore.edit { it[SHOW_SCROLL_HINT] = isLoading }
    }

    private companion object {
        val SHOW_SCROLL_HINT = booleanPreferencesKey("show_scroll_hint")
    }
}

typealias ResultStorage = ResultPopupStorage
