/*
 * Describes one settings entry, and the companion supplies a shared default whose click does
 * nothing.
 */
package app.core

import androidx.annotation.DrawableRes

data class SettingInfo(
    val title: UiText,
    @param:DrawableRes val iconRes: Int,
    val accentPrimaryIcon: Boolean,
    val onClick: () -> Unit,
) {
    companion object {
        val DEFAULT = SettingInfo(
            title = UiText.Resource(ResIds.settingTitle),
            iconRes = AppIcons.settingIcon,
            accentPrimaryIcon = false,
            onClick = DefaultClickAction,
        )

        fun getDefault(): SettingInfo = DEFAULT

        /**
         * A single no-op handler instance, so copies of DEFAULT still compare equal under data
         * class equality, which includes onClick.
         */
        private object DefaultClickAction : () -> Unit {
            override fun invoke() {}
        }
    }
}
