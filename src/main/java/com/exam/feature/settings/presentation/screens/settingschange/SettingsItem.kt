/*
 * Models the rows a settings screen can show: a switch, a pick among options, or offline-mode
 * info, with switch and choice rows carrying observed state and a change callback.
 */
package com.exam.feature.settings.presentation.screens.settingschange

import app.core.OfflineModeInfo
import app.core.UiText
import kotlinx.coroutines.flow.StateFlow

sealed interface SettingsItem {
    data class SwitchItem(
        val title: UiText,
        val description: UiText?,
        val enabled: StateFlow<Boolean>,
        val onSwitch: (Boolean) -> Unit,
        val testTag: String = "",
    ) : SettingsItem

    /**
     * selectedOptionIndex and the Int passed to onOptionSelected are both positions in options.
     */
    data class ChoiceItem(
        val selectedOptionIndex: StateFlow<Int>,
        val options: List<UiText>,
        val onOptionSelected: (Int) -> Unit,
    ) : SettingsItem

    data class OfflineModeItem(val info: OfflineModeInfo) : SettingsItem
}
