/*
 * Pairs a section title with a flow of its setting rows. DEFAULT uses the app name as title and
 * three SettingInfo.DEFAULT rows.
 */
package app.core

import kotlinx.coroutines.flow.Flow

data class SettingsGroupSectionInfo(
    val title: UiText,
    val settings: Flow<List<SettingInfo>>
){
    companion object {
        val DEFAULT = SettingsGroupSectionInfo(
            title = UiText.Resource(AboutAppStrings.appName),
            settings = listOf(
                SettingInfo.DEFAULT,
                SettingInfo.DEFAULT,
                SettingInfo.DEFAULT
            ).toMutableStateFlow()
        )
    }
}
