package common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import android.view.ViewPropertyAnimator
import androidx.core.content.ContextCompat
import app.core.ExternalLinks
import app.core.applyVisibility
import app.core.dpToPx
import app.core.isBlankOrNullText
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

val Context.examApp: ExamApp
    get() = asExamApp(this)

val Context.appContext: Context
    get() = applicationContext

fun Context.appContext(): Context = applicationContext

/** The screen itself as the context (also getContext()). */
fun Activity.context(): Context = this

fun Activity.getContext(): Context = this

/** A size in dp as whole pixels (app.core's Int.dpToPx). */
fun Int.dp(): Int = dpToPx

/** The height of the status bar in px (0 when the system does not say). */
fun Activity.statusBarHeight(): Int {
    val id = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (id > 0) resources.getDimensionPixelSize(id) else 0
}

/** Opens [url] with an app that shows it (a toast when there is none). */
fun openUrl(activity: Activity, url: String) = ExternalLinks.openLink(activity, url)

@JvmName("openUrlFrom")
fun Activity.openUrl(url: String) = openUrl(this, url)

/** Shows the view, or hides it keeping its space ([removeSpace] true: without). */
fun View.setVisibleOrInvisible(visible: Boolean, removeSpace: Boolean) = applyVisibility(visible, removeSpace)

/** Blank, or the text "null". */
fun String?.isNullOrEmptyString(): Boolean = isBlankOrNullText(this)

/** The app's default preferences (same as [prefs]). */
fun Context.prefs(): SharedPreferences = prefs(this)
