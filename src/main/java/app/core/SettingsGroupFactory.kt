/*
 * Builds a fixed "Other" settings section with About and Privacy Policy rows. Each click forwards
 * the matching SettingsEvent to onEvent. The section is created once, and getGroup always returns
 * that same instance.
 */
package app.core

class SettingsGroupFactory(
    onEvent: (SettingsEvent) -> Unit
) {
    /**
     * The row list is wrapped with toMutableStateFlow so it fits the Flow field in
     * SettingsGroupSectionInfo.
     */
    private val group = SettingsGroupSectionInfo(
        title = UiText.Literal("Other"),
        settings = listOf(
            SettingInfo(
                title = UiText.Resource(AboutAppStrings.aboutTheApp),
                iconRes = DrawableRes.about,
                accentPrimaryIcon = false,
                onClick = {
                    onEvent(SettingsEvent.AboutTheAppClick)
                }
            ),
            SettingInfo(
                title = UiText.Resource(ErrorStringIds.privacyTitle),
                iconRes = AppIcons.privacy,
                accentPrimaryIcon = false,
                onClick = {
                    onEvent(SettingsEvent.PrivacyPolicyClick)
                }
            )
        ).toMutableStateFlow()
    )

    fun getGroup(): SettingsGroupSectionInfo = group
}
