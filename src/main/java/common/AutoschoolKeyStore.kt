package common

import android.app.Activity
import android.content.Context
import androidx.core.content.edit
import java.lang.ref.WeakReference

/** The driving-school (autoschool) link of the older screens: the screen the user has in front. */
object AutoschoolKeyStore {
    @Volatile
    private var current: WeakReference<Activity>? = null

    /** Each older screen registers itself when it comes to the front. */
    fun registerActivity(activity: Activity) {
        current = WeakReference(activity)
    }

    private const val PREF_KEY = "pref_autoschool_key"

    /** The driving school's key the user entered ("" before). */
    fun getKey(ctx: Context): String = prefs(ctx).getString(PREF_KEY, "")!!

    fun saveKey(ctx: Context, key: String) {
        prefs(ctx).edit(commit = true) { putString(PREF_KEY, key) }
    }

    /** The screen registered last, while it exists. */
    fun currentActivity(): Activity? = current?.get()
}
