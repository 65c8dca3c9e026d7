/*
 * Holds one bottom navigation entry: its route, its label and its drawable icon resource.
 */
package app.core

import androidx.annotation.DrawableRes

data class BottomNavigationItemInfo(
    val type: NavRoute,
    val title: String,
    @DrawableRes val iconRes: Int,
)
