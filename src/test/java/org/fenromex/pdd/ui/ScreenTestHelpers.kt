package org.fenromex.pdd.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import com.squareup.picasso.PicassoProvider
import java.util.concurrent.Executors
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

/** Runs the main looper until [done] holds (work on other threads posts its results there). */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    check(done()) { "not reached in 10 s" }
}

/**
 * The screens a test started, closed at its end, and a WorkManager of the test's own (the
 * delegate): Robolectric keeps the process's statics (AppCompat's live activities, WorkManager's
 * instance, the view model factory that keeps the first application it was given) from one test
 * to the next. Picasso's provider of the manifest is started, as Android starts it (Robolectric
 * does not).
 */
class StartedScreens(app: Context) {
    private val started = mutableListOf<ActivityController<*>>()

    init {
        val background = Executors.newSingleThreadExecutor()
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, Configuration.Builder().setExecutor(background).setTaskExecutor(background).build()))
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        Robolectric.setupContentProvider(PicassoProvider::class.java, "${app.packageName}.com.squareup.picasso")
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T = startController(cls, intent).get()

    /** The same, for a test that pauses or recreates the screen. */
    fun <T : Activity> startController(cls: Class<T>, intent: Intent? = null): ActivityController<T> {
        val controller = (if (intent == null) Robolectric.buildActivity(cls) else Robolectric.buildActivity(cls, intent)).setup()
        started += controller
        shadowOf(Looper.getMainLooper()).idle()
        return controller
    }

    /** Closes the screens and, as Android does, takes their windows away (Compose roots included). */
    fun closeAll() {
        started.reversed().forEach { controller ->
            val decor = controller.get().window.decorView
            controller.close()
            if (decor.isAttachedToWindow) controller.get().windowManager.removeViewImmediate(decor)
        }
        started.clear()
        shadowOf(Looper.getMainLooper()).idle()
        WorkManagerImpl.setDelegate(null)
    }
}
