package org.fenromex.pdd.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.work.impl.WorkManagerImpl
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The texts of the shown text views under [view], in layout order. */
fun shownTexts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    else -> emptyList()
}

/**
 * The screens a test started, closed at its end: Robolectric keeps the process's statics
 * (AppCompat's live activities, WorkManager's instance) from one test to the next.
 */
class StartedScreens {
    private val started = mutableListOf<ActivityController<*>>()

    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T {
        val controller = (if (intent == null) Robolectric.buildActivity(cls) else Robolectric.buildActivity(cls, intent)).setup()
        started += controller
        shadowOf(Looper.getMainLooper()).idle()
        return controller.get()
    }

    fun closeAll() {
        started.reversed().forEach { it.close() }
        started.clear()
        shadowOf(Looper.getMainLooper()).idle()
        // The app's WorkManager, started on demand, is the next test's to start anew.
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }
}
