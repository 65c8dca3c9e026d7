package app.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

/** Activity helpers the screens share (each area adds the ones its files call). */
object ActivityHelper {
    fun contextOf(activity: Activity): Context = activity
}

/**
 * Starts the activity [cls], with the extras that [extras] puts in.
 */
fun Activity.startActivity(cls: Class<out Activity>, extras: Bundle.() -> Unit = {}) {
    startActivity(Intent(this, cls).putExtras(Bundle().apply(extras)))
}

@JvmName("startActivityOf")
fun startActivity(act: Activity, cls: Class<out Activity>, extras: Bundle.() -> Unit = {}) = act.startActivity(cls, extras)
