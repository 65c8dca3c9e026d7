package common

import android.content.Context

/** The theme mode the user saved (light, night or following the system). */
object ThemeManager {
    private const val PREF_THEME_MODE = "pref_theme_mode"

    val instance: ThemeManager get() = this

    /** The saved mode; SYSTEM when none is saved or the saved name is unknown. */
    fun currentMode(ctx: Context): ThemeMode =
        prefs(ctx).getString(PREF_THEME_MODE, null)
            ?.let { name -> ThemeMode.values().firstOrNull { it.name == name } }
            ?: ThemeMode.SYSTEM

    fun getThemeMode(ctx: Context): ThemeMode = currentMode(ctx)

    fun getTheme(ctx: Context): ThemeMode = currentMode(ctx)

    fun setTheme(ctx: Context, mode: ThemeMode) {
        prefs(ctx).edit().putString(PREF_THEME_MODE, mode.name).apply()
    }
}
