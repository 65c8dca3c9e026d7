package common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import android.view.ViewPropertyAnimator
import androidx.core.content.ContextCompat
import app.core.applyVisibility
import org.fenromex.ExamApp
import ray.prawo_jazdy.R

// The older screens' view and screen helpers (o. and common. imports point here; sizes in dp are
// app.core's Int.dpToPx / Int.dpToPx(), toasts app.core's Context.showToast).

/** Shows the view, or hides it without keeping its space. */
fun View.setVisible(visible: Boolean) = applyVisibility(visible)

/** Hides the view without keeping its space. */
fun View.hide() = setVisible(false)

/** Scales the view equally in both directions while it animates. */
fun ViewPropertyAnimator.withScale(scale: Float): ViewPropertyAnimator = scaleX(scale).scaleY(scale)

/** Starts [target] from this screen, then runs [then] (e.g. `finish()`). */
fun Activity.openActivity(target: Class<out Activity>, then: () -> Unit = {}) {
    startActivity(Intent(this, target))
    then()
}

/** The older screens' window: the status bar in the colour of their toolbars. */
fun Activity.setupWindow() {
    window.statusBarColor = ContextCompat.getColor(this, R.color.toolbarColor)
}

fun Context.examApp(): ExamApp = asExamApp(this)

val Context.appContext: Context
    get() = applicationContext

/** The app's default preferences (same as [prefs]). */
fun Context.prefs(): SharedPreferences = prefs(this)
