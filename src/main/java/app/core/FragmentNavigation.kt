package app.core

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

/** Opening screens and fragments from an activity. */
object FragmentNavigation {
    fun start(activity: Activity, cls: Class<out Activity>) {
        activity.startActivity(Intent(activity, cls))
    }

    /** Shows a popup fragment over the activity's content (ActivityHelper.showFragment). */
    fun show(fragment: Fragment, ctx: FragmentActivity) = ActivityHelper.showFragment(fragment, ctx)

    /** Shows [fragment] as a screen of the activity; Back returns to the previous one. */
    fun replaceFragment(fragment: Fragment, activity: FragmentActivity) {
        activity.supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, fragment)
            .addToBackStack(null)
            .commit()
    }

    fun close(fragment: Fragment) = ActivityHelper.closeFragment(fragment)

    /** The store's in-app review for [activity]. */
    fun reviewManager(activity: Activity): ReviewManager? = ReviewManagerFactory.create(activity)
}
