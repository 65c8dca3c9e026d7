package app.core

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.runtime.Composable

/** Drawable ids of the app's own artwork by the names the code uses. */
object AppIcons {
    val appIcon = R.drawable.ic_app_icon
    val settingIcon = R.drawable.ic_setting

    // settings tab of the home screen
    val privacy = R.drawable.ic_settings_privacy
    val rateTheApp = R.drawable.ic_settings_rate
    val writeToUs = R.drawable.ic_settings_write
    val shareTheApp = R.drawable.ic_settings_share
    val state = R.drawable.ic_settings_state
    val notifications = R.drawable.ic_settings_notifications
    val reset = R.drawable.ic_settings_reset
    val theme = R.drawable.ic_settings_theme

    /** The about button's icon (express screen). */
    fun aboutIcon(): @Composable () -> Unit = { Icon(Icons.Outlined.Info, contentDescription = null) }
}
