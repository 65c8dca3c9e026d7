package common

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/**
 * The main menu's startup dialogs, one at a time in the order they were added: each entry decides
 * when its turn comes whether it shows (it returns what it showed, or null to pass); the next one
 * comes when the shown one is closed. A view entry lies over the screen until tapped or the back
 * key (a view of the screen's layout stays in its place); after a screen that an intent entry
 * opened, the next one comes when this screen is back.
 */
class StartupDialogQueue {
    private val pending = ArrayDeque<() -> Boolean>()
    private var activity: FragmentActivity? = null
    private var showing = false
    private var overlay: View? = null
    private var shownFragment: Fragment? = null
    private var openedScreen = false
    private var leftForScreen = false

    private val returnObserver = LifecycleEventObserver { _, event ->
        if (!openedScreen) return@LifecycleEventObserver
        if (event == Lifecycle.Event.ON_STOP) leftForScreen = true
        if (event == Lifecycle.Event.ON_RESUME && leftForScreen) {
            openedScreen = false
            leftForScreen = false
            showNext()
        }
    }

    private val fragmentCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
            if (f === shownFragment) {
                shownFragment = null
                showNext()
            }
        }
    }

    /** Starts over for a (re)created screen, which adds its entries again. */
    fun attach(activity: FragmentActivity) {
        this.activity?.supportFragmentManager?.unregisterFragmentLifecycleCallbacks(fragmentCallbacks)
        this.activity = activity
        pending.clear()
        showing = false
        overlay = null
        shownFragment = null
        activity.supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentCallbacks, false)
        openedScreen = false
        leftForScreen = false
        activity.lifecycle.addObserver(returnObserver)
    }

    fun addFragment(show: () -> DialogFragment?) = add {
        val fragment = show() ?: return@add false
        shownFragment = fragment
        true
    }

    fun addDialog(show: () -> Dialog?) = add {
        val dialog = show() ?: return@add false
        dialog.setOnDismissListener { showNext() }
        true
    }

    fun addView(build: () -> View?, onShown: () -> Unit) = add {
        val content = activity?.findViewById<ViewGroup>(android.R.id.content) ?: return@add false
        val view = build() ?: return@add false
        view.setOnClickListener { closeOverlay() }
        if (view.parent == null) {
            content.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        overlay = view
        onShown()
        true
    }

    /** An entry that opens a screen: [start] starts it and returns its intent, or null to pass. */
    fun addIntent(start: () -> Intent?) = add {
        start() ?: return@add false
        openedScreen = true
        true
    }

    /** The back key closes a view entry first; true when it did. */
    fun handleBackPressed(): Boolean {
        if (overlay == null) return false
        closeOverlay()
        return true
    }

    private fun closeOverlay() {
        val view = overlay ?: return
        overlay = null
        (view.parent as? ViewGroup)?.removeView(view)
        showNext()
    }

    private fun add(entry: () -> Boolean) {
        pending.addLast(entry)
        if (!showing) showNext()
    }

    private fun showNext() {
        showing = false
        while (pending.isNotEmpty()) {
            if (pending.removeFirst().invoke()) {
                showing = true
                return
            }
        }
    }
}
