/*
 * Backs a notification settings screen with one switch whose checked state follows the stored push
 * setting. Turning the switch off writes false to the settings in viewModelScope, while turning it
 * on writes nothing and only raises a flag exposed through enabled until resetPushState clears it.
 * Every toggle is logged to analytics, and every emitted setting value is reported as the push
 * permission.
 */
package com.exam.feature.settings.presentation.screens.settingschange

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.ExamAnalytics
import app.core.NotificationSettings
import app.core.ResIds
import app.core.UiText
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class PushSettingsViewModel(
    private val settings: NotificationSettings,
) : ViewModel() {

    /**
     * Holds null when idle and true after the switch is turned on; this class never sets it to
     * false.
     */
    private val pushState = MutableStateFlow<Boolean?>(null)

    val enabled = pushState.asStateFlow()

    val uiState = SettingsChangeScreenInfo(
        title = UiText.Resource(ResIds.notificationSettingsTitle),
        settings = MutableStateFlow(
            listOf(
                SettingsItem.SwitchItem(
                    title = UiText.Resource(ResIds.notificationsSwitchHeader),
                    description = UiText.Resource(ResIds.notificationsSwitchDescription),
                    enabled = settings.pushNotificationsEnabled()
                        .onEach {
                            // Runs only while something collects the switch state, because
                            // WhileSubscribed stops the upstream flow once there are no
                            // subscribers.
                            ExamAnalytics.instance.setPushPermission(it)
                        }
                        .stateIn(
                            scope = viewModelScope,
                            started = SharingStarted.WhileSubscribed(),
                            initialValue = false,
                        ),
                    onSwitch = {
                        if (it) {
                            // The stored setting is left unchanged here; only the flag exposed
                            // through enabled changes.
                            pushState.value = true
                        } else {
                            viewModelScope.launch {
                                settings.setPushNotificationsEnabled(it)
                            }
                        }
                        ExamAnalytics.instance.logNotificationsToggled(enabled = it)
                    }
                )
            )
        )
    )

    init {
        ExamAnalytics.instance.logNotificationSettingsOpened()
    }

    fun resetPushState() {
        // A StateFlow drops a value equal to its current one, so without this reset a second
        // switch-on after a first (true then true) would not be emitted.
        pushState.value = null
    }
}
