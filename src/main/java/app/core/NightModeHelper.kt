/*
 * Maps a nullable night preference onto AppCompatDelegate's default night mode: true means
 * MODE_NIGHT_YES, false means MODE_NIGHT_NO and null means MODE_NIGHT_FOLLOW_SYSTEM.
 */
package app.core

import androidx.appcompat.app.AppCompatDelegate

class NightModeHelper {

    /**
     * Returns true only when the current default differs from the mode the argument maps to. For
     * example, it returns true for true while the default is MODE_NIGHT_NO.
     */
    fun shouldApplyNightMode(nightMode: Boolean?): Boolean {
        return when (nightMode) {
            true -> AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_YES

            false -> AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_NO

            null -> AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        }
    }

    fun applyNightMode(nightMode: Boolean?) {
        // Skips the setDefaultNightMode call when that mode is already the default.
        if (!shouldApplyNightMode(nightMode))
            return

        when (nightMode) {
            true -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            false -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            null -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }
    }
}
