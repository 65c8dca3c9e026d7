package app.core

import android.app.Activity
import android.content.Context

/** Activity helpers the screens share (each area adds the ones its files call). */
object ActivityHelper {
    fun contextOf(activity: Activity): Context = activity
}
