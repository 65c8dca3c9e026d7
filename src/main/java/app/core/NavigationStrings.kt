/*
 * Resource ids for the bottom bar's four tabs, in two objects whose properties share names, so
 * each tab's label and icon pair up by name.
 */
package app.core

/** The bottom navigation's labels. */
object NavigationStrings {
    val HOME = R.string.nav_home
    val LEARNING_PLAN = R.string.nav_learning_plan
    val SHARE = R.string.nav_share
    val SETTINGS = R.string.nav_settings
}

/** The bottom navigation's icons. */
object NavigationIcons {
    val HOME = R.drawable.ic_nav_home
    val LEARNING_PLAN = R.drawable.ic_nav_learning_plan
    val SHARE = R.drawable.ic_nav_share
    val SETTINGS = R.drawable.ic_nav_settings
}
