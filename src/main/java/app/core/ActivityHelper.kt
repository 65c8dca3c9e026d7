package app.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.fenromex.ExamApp

/** Activity helpers the screens share (each area adds the ones its files call). */
object ActivityHelper {
    fun contextOf(activity: Activity): Context = activity

    fun openActivity(activity: Activity, cls: Class<out Activity>) = activity.startActivity(cls)

    fun startActivity(activity: Activity, cls: Class<out Activity>, extras: Bundle.() -> Unit = {}) =
        activity.startActivity(cls, extras)

    /** Shows [fragment] over the whole activity (the bottom sheets); back closes it. */
    fun showFragment(fragment: Fragment, activity: FragmentActivity) {
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, fragment, fragment.javaClass.name)
            .addToBackStack(fragment.javaClass.name)
            .commit()
    }

    /** Takes a fragment shown by [showFragment] off the screen. */
    fun closeFragment(fragment: Fragment) {
        val manager = fragment.parentFragmentManager
        if (!manager.isStateSaved) manager.popBackStack(fragment.javaClass.name, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    fun showDialog(dialog: DialogFragment, activity: AppCompatActivity) =
        dialog.show(activity.supportFragmentManager, dialog.javaClass.name)

    /** Shows a popup fragment over [activity]. */
    fun show(fragment: Fragment, activity: FragmentActivity) = showFragment(fragment, activity)

    /** Closes a popup fragment. */
    fun goBack(fragment: Fragment) = closeFragment(fragment)

    /** The application, with the start-up steps the screens trigger (onPolicyAccepted). */
    fun app(ctx: Context): ExamApp = ctx.applicationContext as ExamApp

    /** The activity's view model of [cls] (made by the activity's view model factory). */
    fun <T : androidx.lifecycle.ViewModel> getViewModel(activity: androidx.activity.ComponentActivity, cls: Class<T>): T =
        androidx.lifecycle.ViewModelProvider(activity)[cls]

    fun applyPadding(view: android.view.View, px: Int) = view.setPadding(px, px, px, px)

    fun showMessage(activity: Activity, text: String) {
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show()
    }
}

/**
 * Starts the activity [cls], with the extras that [extras] puts in.
 */
fun Activity.startActivity(cls: Class<out Activity>, extras: Bundle.() -> Unit = {}) {
    startActivity(Intent(this, cls).putExtras(Bundle().apply(extras)))
}

@JvmName("startActivityOf")
fun startActivity(act: Activity, cls: Class<out Activity>, extras: Bundle.() -> Unit = {}) = act.startActivity(cls, extras)
