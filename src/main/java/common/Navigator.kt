package common

import android.content.Context
import androidx.activity.ComponentDialog
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView

/** A screen that Navigator shows over the current one; it closes itself with [close]. */
abstract class NavScreen {
    @Composable
    abstract fun Content(close: () -> Unit)
}

/** Shows the older screens' Compose screens (profile editing, paywall, daily streak) in a dialog. */
object Navigator {
    /** Over the whole window with [fullScreen], else as a dialog of its own size. */
    fun open(context: Context, screen: NavScreen, fullScreen: Boolean): ComponentDialog {
        val theme = if (fullScreen) android.R.style.Theme_Material_Light_NoActionBar_Fullscreen else 0
        val dialog = ComponentDialog(context, theme)
        dialog.setContentView(ComposeView(context).apply {
            setContent { AppTheme { screen.Content(close = { dialog.dismiss() }) } }
        })
        dialog.show()
        return dialog
    }

    fun show(context: Context, screen: NavScreen): ComponentDialog = open(context, screen, true)
}
