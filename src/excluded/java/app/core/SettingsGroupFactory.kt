package app.core

class SettingsGroupFactory(
    onEvent: (SettingsEvent) -> Unit
) {
    /**
     * Built once per factory; getGroup always returns this same instance, and every click goes to
     * the constructor's onEvent.
     */
    private val group = SettingsGroupSectionInfo(
        title = UiText.Literal("Other"),
        settings = listOf(
            SettingInfo(
                title = UiText.Resource(AboutAppStrings.aboutTheApp),
                icon = DrawableRes.about,
                false,
                onClick = {
                    onEvent(SettingsEvent.AboutTheAppClick)
                }
            ),
            SettingInfo(
                title = UiText.Resource(ErrorStringIds.privacyTitle),
                icon = AppIcons.privacy,
                false,
                onClick = {
                    onEvent(SettingsEvent.PrivacyPolicyClick)
                }
            )
        ).toMutableStateFlow()
    )

    fun getGroup(): SettingsGroupSectionInfo = group
}
