package app.core

import android.content.Context
import kotlinx.serialization.json.Json

/**
 * The hazard test being run or reviewed, kept as JSON in the app's preferences so that the clip
 * screen and the result screen read what the launcher stored.
 */
class HazardTestDataStorage(ctx: Context) {
    private val prefs = ctx.getSharedPreferences("hazard_test_data", Context.MODE_PRIVATE)

    var data: SavedHazardTestData
        get() = prefs.getString(KEY, null)
            ?.let { Json.decodeFromString(SavedHazardTestData.serializer(), it) }
            ?: PracticeSavedHazardTestData(emptyList(), false)
        set(value) {
            prefs.edit().putString(KEY, Json.encodeToString(SavedHazardTestData.serializer(), value)).apply()
        }

    fun getDefaultData(): SavedHazardTestData = data

    fun save(data: SavedHazardTestData) {
        this.data = data
    }

    private companion object {
        const val KEY = "saved_test_data"
    }
}
