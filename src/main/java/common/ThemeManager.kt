package common

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import androidx.core.view.drawToBitmap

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

    /** The light, night and system themes are offered in every flavour of this version. */
    fun isThemeAvailable(ctx: Context): Boolean = true

    @Volatile
    private var cachedBackground: Bitmap? = null

    /**
     * Keeps a picture of [root] as it looks before the theme changes, so that the screen that is
     * recreated in the new theme can fade from it (getCachedBackground).
     */
    fun applyThemeTo(root: View) {
        if (root.isLaidOut && root.width > 0 && root.height > 0) cachedBackground = root.drawToBitmap()
    }

    fun getCachedBackground(): Bitmap? = cachedBackground

    fun setCachedBackground(bitmap: Bitmap?) {
        cachedBackground = bitmap
    }
}
