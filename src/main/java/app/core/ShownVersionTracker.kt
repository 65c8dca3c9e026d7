/*
 * Decides whether an update notice should appear, keeping the last version it reported in default
 * preferences so each version increase yields true only once. Only the standard flavor can ever
 * get true.
 */
package app.core

import android.content.Context
import androidx.core.content.edit

class ShownVersionTracker(private val ctx: Context) {

    private val prefKey = "pref_last_shown_version"

    fun shouldShowUpdate(): Boolean {
        if (!FlavorSelector.isStandardFlavor()) return false
        val currentVersion = PddDatabaseHelper.readVersion(ctx)

        val lastShownVersion = getLastShownVersion(ctx)

        // First run: remember the current version without showing anything
        if (lastShownVersion == null) {
            saveShownVersion(ctx, currentVersion)
            return false
        }

        // The version is saved before true is returned, so the next call for that version returns
        // false. For example, stored 3 and current 4 gives true once, then false. A lower current
        // version returns false and leaves the stored value alone.
        val shouldShow = lastShownVersion < currentVersion
        if (shouldShow) {
            saveShownVersion(ctx, currentVersion)
        }
        return shouldShow
    }

    private fun saveShownVersion(context: Context, version: Int) {
        AppUtils.getDefaultPreferences(context).edit {
            putInt(prefKey, version)
        }
    }

    private fun getLastShownVersion(context: Context): Int? {
        // contains is checked because getInt needs a default; without it a missing key would read
        // as 0 instead of null.
        return if (AppUtils.getDefaultPreferences(context).contains(prefKey))
            AppUtils.getDefaultPreferences(context).getInt(prefKey, 0)
        else null
    }
}
