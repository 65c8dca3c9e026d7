package o

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import androidx.core.content.ContextCompat
import common.prefs
import common.setVisible

// The older settings screens' helpers.

fun getColor(colorRes: Int, ctx: Context): Int = ContextCompat.getColor(ctx, colorRes)

/** The app's default preferences. */
fun Context.getPreferences(): SharedPreferences = prefs(this)

fun View.hideView() = setVisible(false)

/** Shows or hides the view (its space too), animated by the running layout transition. */
fun View.animateVisibility(visible: Boolean) = setVisible(visible)
