package app.core

/** Images by the names the onboarding code uses. */
object ImageResIds {
    val appIcon = R.drawable.ic_app_icon
}
