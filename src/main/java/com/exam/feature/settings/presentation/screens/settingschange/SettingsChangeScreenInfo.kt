/*
 * Holds what the settings screen reads, a title and an observable list of items, plus a DEFAULT
 * sample with two switches, one choice and one offline mode section.
 */
package com.exam.feature.settings.presentation.screens.settingschange

import app.core.OfflineModeInfo
import app.core.ResIds
import app.core.UiText
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * settings is exposed read-only, so the list changes only through whoever holds the
 * MutableStateFlow behind it.
 */
data class SettingsChangeScreenInfo(
    val title: UiText,
    val settings: StateFlow<List<SettingsItem>>
) {
    companion object {
        /**
         * One shared instance, built once when the companion loads, so every caller sees the same
         * flows. Its callbacks do nothing, so toggling a switch or picking an option leaves
         * enabled and selectedOptionIndex unchanged. The two switches differ only in having a
         * description or null, and the choice starts at index 0, the first of its two options.
         */
        val DEFAULT = SettingsChangeScreenInfo(
            title = UiText.Resource(ResIds.settingsChangeTitle),
            settings = MutableStateFlow(
                listOf(
                    SettingsItem.SwitchItem(
                        title = UiText.Resource(ResIds.switchTitle),
                        description = UiText.Resource(ResIds.switchDescription),
                        enabled = MutableStateFlow(false),
                        onSwitch = {},
                    ),
                    SettingsItem.SwitchItem(
                        title = UiText.Resource(ResIds.switchTitle),
                        description = null,
                        enabled = MutableStateFlow(false),
                        onSwitch = {},
                    ),
                    SettingsItem.ChoiceItem(
                        selectedOptionIndex = MutableStateFlow(0),
                        options = listOf(
                            UiText.Resource(ResIds.firstOption),
                            UiText.Resource(ResIds.secondOption),
                        ),
                        onOptionSelected = {},
                    ),
                    SettingsItem.OfflineModeItem(
                        info = OfflineModeInfo.createDefault(),
                    ),
                )
            ),
        )
    }
}
