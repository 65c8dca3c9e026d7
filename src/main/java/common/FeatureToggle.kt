package common

import android.content.Context

/**
 * Feature switches shipped in the feature_toggles table of polland_pdd.db (name, enabled, value).
 */
object FeatureToggle {
    class Toggle(val enabled: Boolean, val value: String?)

    private val toggles = HashMap<String, Toggle>()

    fun load(ctx: Context) {
        val loaded = HashMap<String, Toggle>()
        AppDatabase.get(ctx).readableDatabase.rawQuery("select name, enabled, value from feature_toggles", null).use { c ->
            while (c.moveToNext()) loaded[c.getString(0)] = Toggle(c.getInt(1) != 0, c.getString(2))
        }
        synchronized(toggles) {
            toggles.clear()
            toggles.putAll(loaded)
        }
    }

    fun isEnabled(name: String): Boolean = toggles[name]?.enabled ?: false

    fun value(name: String): String? = toggles[name]?.value
}
