package app.core

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.runtime.Composable

/** Drawable ids of the app's own artwork by the names the code uses. */
object AppIcons {
    val appIcon = R.drawable.ic_app_icon
    val settingIcon = R.drawable.ic_setting

    /** The about button's icon (express screen). */
    fun aboutIcon(): @Composable () -> Unit = { Icon(Icons.Outlined.Info, contentDescription = null) }
}
