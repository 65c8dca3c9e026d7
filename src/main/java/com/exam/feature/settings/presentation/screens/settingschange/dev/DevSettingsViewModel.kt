/*
 * Builds the state for a developer settings screen from notification, billing, leaderboard and
 * user preference sources, exposing each section as flows plus click callbacks. Clicks that open a
 * dialog write a DevSettingsAction into actionState, and dismissDialog clears it. Copy clicks put
 * the current billing id or push token on the clipboard and show a toast. The turbo click writes
 * the inverse of the current value back to settings. The push token starts as a loading message
 * and is replaced when the fetch started in init finishes.
 */
package com.exam.feature.settings.presentation.screens.settingschange.dev

import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.BillingRepository
import app.core.BillingSettingsInfo
import app.core.DevSettingsAction
import app.core.DevSettingsState
import app.core.GeneralSettingsInfo
import app.core.LeaderboardPrefs
import app.core.LeaderboardSettingsInfo
import app.core.NotificationSettings
import app.core.PushSettingsState
import app.core.TokenFetcher
import app.core.UserPreferences
import app.core.showToast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class DevSettingsViewModel(
    private val app: Application,
    billingRepository: app.core.BillingRepository,
    leaderboardSharedPrefsStorage: app.core.LeaderboardPrefs,
    private val settings: app.core.NotificationSettings,
    userId: app.core.UserPreferences,
) : ViewModel() {

    /**
     * Holds the pending dialog action; null means none is pending, and each dialog click
     * overwrites any earlier value.
     */
    private val _actionState = MutableStateFlow<DevSettingsAction?>(null)
    val actionState = _actionState.asStateFlow()
    fun dismissDialog() {
        _actionState.value = null
    }

    /**
     * Must be declared before state, because getPushSettings hands this exact flow to
     * PushSettingsState while state is being built.
     */
    private val pushTokenState = MutableStateFlow("Загрузка токена...")

    // Состояние настроек
    val state = DevSettingsState(
        general = getGeneralSettings(
            billingRepository = billingRepository,
            changeBuyPremiumScreeningEnableSettings = DevSettingsAction.PremiumClick,
            onChangeTurboModeEnableSettings = ::onTurboModeClick,
            onChangeLeaderboardClick = DevSettingsAction.ChangeVariationClick
        ),
        push = getPushSettings { onPushTokenCopyClick() },
        leaderboard = getLeaderboardSettings(
            leaderboardSharedPrefsStorage = leaderboardSharedPrefsStorage,
            onLeaderboardIdClick = DevSettingsAction.LeaderboardIdClick
        ),
        billing = getBillingSettings(userId = userId, copyBilling = ::onBillingUserIdCopyClick)
    )

    /**
     * Copies the id held in the billing flow at click time, so the copy matches what the screen is
     * showing.
     */
    private fun onBillingUserIdCopyClick() {
        val clipboard = ContextCompat.getSystemService(app, ClipboardManager::class.java)
        val clip = ClipData.newPlainText("billing_id", state.billing.billingUserId.value)
        clipboard!!.setPrimaryClip(clip)
        app.showToast("Id скопирован")
    }

    /**
     * If clicked before the fetch in init completes, this copies the loading text rather than a
     * token.
     */
    private fun onPushTokenCopyClick() {
        val clipboard = ContextCompat.getSystemService(app, ClipboardManager::class.java)
        val clip = ClipData.newPlainText("push_token", state.push.pushToken.value)
        clipboard!!.setPrimaryClip(clip)
        app.showToast("Токен скопирован")
    }

    private fun getBillingSettings(
        userId: UserPreferences,
        copyBilling: () -> Unit,
    ): BillingSettingsInfo {
        // The id is read once from getUserId when the view model is created and wrapped in a flow;
        // nothing here updates it afterward.
        return BillingSettingsInfo(
            billingUserId = MutableStateFlow(userId.getUserId()),
            onCopyClick = copyBilling
        )
    }

    private fun getPushSettings(
        copyToken: () -> Unit,
    ): PushSettingsState {
        // Eager sharing starts collecting at once, so isActive reads false until the settings flow
        // first emits.
        val isNotificationSettingsOn = settings.pushNotificationsEnabled().stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = false
        )
        return PushSettingsState(
            isActive = isNotificationSettingsOn,
            pushToken = pushTokenState,
            copyPushToken = copyToken
        )
    }

    /**
     * Runs after state is built, so pushTokenState is already shared with the push section and the
     * UI sees the replacement. A null token becomes an error message.
     */
    init {
        viewModelScope.launch {
            val token = TokenFetcher().fetch()
            pushTokenState.value = token ?: "Ошибка получения токена"
        }
    }

    private fun getLeaderboardSettings(
        leaderboardSharedPrefsStorage: LeaderboardPrefs,
        onLeaderboardIdClick: DevSettingsAction
    ): LeaderboardSettingsInfo {

        // Seeded with the locally stored id so the field is not empty before the prefs flow emits;
        // after that it follows the id in each emitted value.
        val leaderboardId =
            leaderboardSharedPrefsStorage
                .stateFlow
                .map { it.id }
                .stateIn(
                    scope = viewModelScope,
                    started = SharingStarted.Eagerly,
                    initialValue = leaderboardSharedPrefsStorage.getLocalUserId()
                )

        // The click only records the action; opening and acting on the dialog happen wherever
        // actionState is collected.
        return LeaderboardSettingsInfo(
            leaderboardUserId = leaderboardId,
            onLeaderboardUserIdClick = { _actionState.value = onLeaderboardIdClick },
        )
    }

    private fun getGeneralSettings(
        billingRepository: BillingRepository,
        changeBuyPremiumScreeningEnableSettings: DevSettingsAction,
        onChangeTurboModeEnableSettings: () -> Unit,
        onChangeLeaderboardClick: DevSettingsAction,
    ): GeneralSettingsInfo {

        // Eagerly shared with a false default, so until the first emission the toggle reads as
        // off.
        val turboModeEnabled =
            settings.turboModeFlow().stateIn(
                scope = viewModelScope,
                started = SharingStarted.Eagerly,
                initialValue = false
            )

        val isPremiumActive = billingRepository.isPremiumActiveFlow()

        return GeneralSettingsInfo(
            turboModeEnabled = turboModeEnabled,
            hasPremium = isPremiumActive,
            onPremiumClick = { _actionState.value = changeBuyPremiumScreeningEnableSettings },
            onTurboModeClick = onChangeTurboModeEnableSettings,
            onVariationClick = { _actionState.value = onChangeLeaderboardClick },
        )

    }

    /**
     * Toggles by reading the cached flow value and writing its inverse. For example, if the flow
     * holds false, setTurboMode receives true.
     */
    private fun onTurboModeClick() {
        CoroutineScope(Dispatchers.Default).launch {
            val currentTurboMode = state.general.turboModeEnabled.value
            settings.setTurboMode(enabled = !currentTurboMode)
        }
    }
}
