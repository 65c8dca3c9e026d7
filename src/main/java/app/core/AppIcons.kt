package app.core

/** Drawable ids of the app's own artwork by the names the code uses. */
object AppIcons {
    val appIcon = R.drawable.ic_app_icon
}
