package common

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences

/** The older screens' helpers in their call form ViewExtensions.x(...). */
object ViewExtensions {
    fun preferences(ctx: Context): SharedPreferences = prefs(ctx)

    fun appContext(activity: Activity): Context = activity.applicationContext

    fun startScreen(activity: Activity, target: Class<out Activity>) = activity.openActivity(target)
}
