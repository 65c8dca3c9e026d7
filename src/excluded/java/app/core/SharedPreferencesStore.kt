/*
 * Adapts an Android SharedPreferences instance to PreferencesStorage for reading and writing long
 * values.
 */
package app.core

import android.content.SharedPreferences

class SharedPreferencesStore(
    private val preferences: SharedPreferences,
) : PreferencesStorage {

    override fun getLong(
        key: String,
        defaultValue: Long,
    ): Long = preferences.getLong(key, defaultValue)

    /**
     * commit() writes synchronously and returns whether the write succeeded.
     */
    override fun putLong(
        key: String,
        value: Long,
    ): Boolean = preferences.edit().putLong(key, value).commit()
}
