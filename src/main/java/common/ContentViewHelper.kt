package common

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.edit
import ray.prawo_jazdy.R

/** A hint over the main menu that tells how the exam modes work; shown once. */
object ContentViewHelper {
    private const val PREF_SHOWN = "pref_main_menu_hint_shown"

    fun buildView(activity: Activity): View? =
        if (prefs(activity).getBoolean(PREF_SHOWN, false)) null
        else LayoutInflater.from(activity).inflate(R.layout.main_menu_hint, null, false)

    fun markShown(ctx: Context) {
        prefs(ctx).edit(commit = true) { putBoolean(PREF_SHOWN, true) }
    }
}
