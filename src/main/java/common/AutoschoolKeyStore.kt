package common

import android.app.Activity
import java.lang.ref.WeakReference

/** The driving-school (autoschool) link of the older screens: the screen the user has in front. */
object AutoschoolKeyStore {
    @Volatile
    private var current: WeakReference<Activity>? = null

    /** Each older screen registers itself when it comes to the front. */
    fun registerActivity(activity: Activity) {
        current = WeakReference(activity)
    }

    /** The screen registered last, while it exists. */
    fun currentActivity(): Activity? = current?.get()
}
