package common

import android.content.Context

/** The app's version code. */
object AppVersion {
    fun current(ctx: Context): Int = packageInfo(ctx).longVersionCode.toInt()
}
