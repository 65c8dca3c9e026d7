/*
 * Holds the icon, optional tint, title, value text and style flag for one row.
 */
package app.core

data class InfoRowInfo(
    val iconRes: Int,
    val iconTint: UiColor = UiColor.Unspecified,
    val title: UiText,
    val useMediumStyle: Boolean,
    val value: String,
)
