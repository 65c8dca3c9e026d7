package com.exam.feature.settings.presentation.screens.settingschange

import androidx.lifecycle.ViewModel
import app.core.ExamAnalytics
import app.core.NotificationSettings
import app.core.R
import app.core.UiText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Drives the theme settings screen by mapping persisted preferences
 * into switch state plus the light/dark choice index expected by the UI.
 */
internal class ThemeSettingsViewModel(
    private val settings: NotificationSettings,
    private val scope: CoroutineScope,
) : ViewModel() {

    /** Shared by every rebuilt list, so rebuilding the options starts no new collector. */
    private val isSystemEnabled: StateFlow<Boolean> = settings.darkModeEnabledFlow()
        .mapToIsSystemEnabled()
        .stateIn(
            scope = scope,
            started = SharingStarted.Eagerly,
            initialValue = true
        )

    /**
     * Started eagerly so the list builds before the screen collects it; until the first preference
     * value arrives, the screen shows no items.
     */
    val uiState: SettingsChangeScreenInfo = SettingsChangeScreenInfo(
        title = UiText.Resource(R.string.settings_theme_title),
        settings = settings.darkModeEnabledFlow()
            .mapToOptions()
            .stateIn(
                scope = scope,
                started = SharingStarted.Eagerly,
                initialValue = emptyList()
            ),
    )

    /**
     * Null values are dropped, so while the theme follows the system this keeps its last manual
     * index, or 0 if no manual value was seen yet.
     */
    private val selectedIndex: StateFlow<Int> = settings.darkModeEnabledFlow()
        .filterNotNull()
        .mapToIndex()
        .stateIn(
            scope = scope,
            started = SharingStarted.Eagerly,
            initialValue = 0
        )

    init {
        // Logged once per ViewModel instance, not on each preference change.
        ExamAnalytics.instance.logThemeScreenOpened()
    }

    // ---------------------------------------------------------------------------
    // Private helpers
    // ---------------------------------------------------------------------------

    /** Builds the [SettingsItem] list from the persisted dark mode value. */
    private fun Flow<Boolean?>.mapToOptions(): Flow<List<SettingsItem>> =
        map { isDarkModeEnabled -> buildOptions(isDarkModeEnabled) }

    /**
     * Runs on every preference emission. The switch is always first; the picker is added as a
     * second item only when the value is non-null.
     */
    private fun buildOptions(isDarkModeEnabled: Boolean?): List<SettingsItem> {
        val options = mutableListOf<SettingsItem>()

        // System-backed flag drives whether the light/dark picker should be visible.
        options.add(
            SettingsItem.SwitchItem(
                title = UiText.Resource(R.string.settings_theme_use_system_title),
                description = UiText.Resource(R.string.settings_theme_use_system_desc),
                enabled = isSystemEnabled,
                onSwitch = { checked ->
                    ExamAnalytics.instance.logSystemThemeToggled(checked)
                    CoroutineScope(Dispatchers.IO).launch {
                        // The write runs in its own scope, so closing the screen does not cancel
                        // it.
                        if (checked) {
                            // Null is the follow-system state that hides the picker.
                            settings.setDarkModeEnabled(null)
                        } else {
                            // Storing false makes the picker appear with light (index 1) selected.
                            settings.setDarkModeEnabled(false)
                        }
                    }
                }
            )
        )

        // Only expose a manual light/dark choice once the system toggle is off.
        if (isDarkModeEnabled != null) {
            // Every rebuilt list reuses the same selectedIndex flow, so the selection carries over
            // between rebuilds.
            options.add(
                SettingsItem.ChoiceItem(
                    selectedOptionIndex = selectedIndex,
                    options = listOf(
                        UiText.Resource(R.string.lbl_dark),
                        UiText.Resource(R.string.lbl_light)
                    ),
                    onOptionSelected = { index ->
                        CoroutineScope(Dispatchers.IO).launch {
                            // Index 0 (dark) maps back to true, mirroring selectedIndex.
                            settings.setDarkModeEnabled(index == 0)
                        }
                        ExamAnalytics.instance.logLightDarkToggled(state = index == 0)
                    },
                )
            )
        }

        return options
    }

    // ---------------------------------------------------------------------------
    // Boolean flow extensions
    // ---------------------------------------------------------------------------

    /** Emits true while darkModeEnabled is null, meaning the theme should follow the OS. */
    private fun Flow<Boolean?>.mapToIsSystemEnabled(): Flow<Boolean> =
        map { darkModeEnabled -> darkModeEnabled == null }

    /** Converts a non-null boolean to the option index of [SettingsItem.ChoiceItem]: 0 dark, 1 light. */
    private fun Flow<Boolean>.mapToIndex(): Flow<Int> =
        map { darkModeEnabled -> if (darkModeEnabled) 0 else 1 }
}
