package app.core

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/** The themes' preferences file: one per process. */
val Context.themesDataStore: DataStore<Preferences> by preferencesDataStore(name = "themes")

/**
 * The themes' progress: per theme, the questions whose last answer was right and those whose last
 * answer was wrong, and the count of all answers and mistakes ever given.
 */
class ThemesDataStorage(private val dataStore: DataStore<Preferences>) {

    private fun rightKey(theme: Int) = stringSetPreferencesKey("theme_${theme}_right")
    private fun wrongKey(theme: Int) = stringSetPreferencesKey("theme_${theme}_wrong")
    private fun answersKey(theme: Int) = intPreferencesKey("theme_${theme}_answers")
    private fun mistakesKey(theme: Int) = intPreferencesKey("theme_${theme}_mistakes")

    fun observeRightIds(theme: Int): Flow<Set<Int>> = ids(rightKey(theme))

    fun observeWrongIds(theme: Int): Flow<Set<Int>> = ids(wrongKey(theme))

    fun observeAnswersCount(theme: Int): Flow<Int> = count(answersKey(theme))

    fun observeMistakesCount(theme: Int): Flow<Int> = count(mistakesKey(theme))

    /** A right answer takes the question out of the mistakes, a wrong one puts it back. */
    suspend fun saveAnswers(theme: Int, rightIds: List<Int>, wrongIds: List<Int>) {
        dataStore.edit { prefs ->
            val right = prefs[rightKey(theme)].orEmpty().mapTo(mutableSetOf()) { it.toInt() }
            val wrong = prefs[wrongKey(theme)].orEmpty().mapTo(mutableSetOf()) { it.toInt() }
            right += rightIds
            right -= wrongIds.toSet()
            wrong += wrongIds
            wrong -= rightIds.toSet()
            prefs[rightKey(theme)] = right.mapTo(mutableSetOf()) { it.toString() }
            prefs[wrongKey(theme)] = wrong.mapTo(mutableSetOf()) { it.toString() }
            prefs[answersKey(theme)] = (prefs[answersKey(theme)] ?: 0) + rightIds.size + wrongIds.size
            prefs[mistakesKey(theme)] = (prefs[mistakesKey(theme)] ?: 0) + wrongIds.size
        }
    }

    suspend fun clear() {
        dataStore.edit { it.clear() }
    }

    private fun ids(key: Preferences.Key<Set<String>>): Flow<Set<Int>> =
        dataStore.data.map { prefs -> prefs[key].orEmpty().mapTo(mutableSetOf()) { it.toInt() } }.distinctUntilChanged()

    private fun count(key: Preferences.Key<Int>): Flow<Int> =
        dataStore.data.map { it[key] ?: 0 }.distinctUntilChanged()
}
