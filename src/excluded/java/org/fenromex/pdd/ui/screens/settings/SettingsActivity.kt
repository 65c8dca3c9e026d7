package org.fenromex.pdd.ui.screens.settings

import android.app.Activity
import android.os.Bundle
import androidx.compose.runtime.LaunchedEffect
import androidx.core.view.WindowCompat
import androidx.hilt.navigation.compose.hiltViewModel
import app.core.DevChangeLeaderboardUserIdFragment
import app.core.DevChooseVariationFragment
import app.core.DevPremiumStatusFragment
import core.DevSettingsAction
import app.core.ExamAnalytics
import app.core.ExamTheme
import core.NetworkHelper
import app.core.PushPermissionHelper
import core.PushPermissionState
import core.SettingsType
import core.asEventFlow
import core.devSettingsScreen
import core.setContentWithCompatibleInsets
import core.showFragment
import core.startActivity
import com.exam.feature.settings.presentation.screens.settingschange.PushSettingsViewModel
import com.exam.feature.settings.presentation.screens.settingschange.SettingsChangeScreen
import com.exam.feature.settings.presentation.screens.settingschange.TestSettingsViewModel
import com.exam.feature.settings.presentation.screens.settingschange.ThemeSettingsViewModel
import com.exam.feature.settings.presentation.screens.settingschange.dev.DevSettingsViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.filter

@AndroidEntryPoint
class SettingsActivity : Hilt_SettingsActivity() {

    override val screenName = "settings"

    private val settingsController = PushPermissionHelper(
        activity = this,
        logAnalytics = { result ->
            when (result) {
                // Only final outcomes are logged, so Unknown and Pending send no analytics event.
                PushPermissionState.Unknown, PushPermissionState.Pending -> Unit
                PushPermissionState.Denied -> ExamAnalytics.logPushRequestOpened(screenName, false)
                PushPermissionState.Granted -> ExamAnalytics.logPushRequestOpened(screenName, true)
            }
        },
        shouldShowSettingsDialog = { settingsDialogState() },
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content draws behind the system bars, so the screens handle the insets themselves.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // The extra must hold an exact SettingsType name, as launch writes it. A missing extra
        // throws NullPointerException and an unknown name throws IllegalArgumentException, so this
        // activity is only started through launch.
        val settingsType = SettingsType.valueOf(intent.getStringExtra(SETTINGS_TYPE)!!)
        setContentWithCompatibleInsets {
            ExamTheme {
                when (settingsType) {
                    SettingsType.Test -> {
                        val vm = hiltViewModel<TestSettingsViewModel>()
                        // This is reassigned on each composition of this branch, and the view
                        // model's checker always refers to the current activity's context.
                        vm.connectionChecker = { NetworkHelper.checkConnection(applicationContext) }
                        SettingsChangeScreen(
                            state = vm.uiState,
                            onBack = { finish() },
                        )
                    }
                    SettingsType.Notifications -> {
                        val vm = hiltViewModel<PushSettingsViewModel>()
                        // The Unit key starts this collector once when the branch enters
                        // composition, not on each recomposition. It is cancelled when the branch
                        // leaves.
                        LaunchedEffect(Unit) {
                            // Only requests for the permission are handled
                            vm.permissionFlow().asEventFlow().filter { it }.collect {
                                settingsController.requestPermission(needDialog = true)
                                // refresh runs after each permission request call so the screen
                                // re-reads the permission state.
                                vm.refresh()
                            }
                        }
                        SettingsChangeScreen(
                            state = vm.uiState,
                            onBack = { finish() },
                        )
                    }
                    SettingsType.Theme -> {
                        val vm = hiltViewModel<ThemeSettingsViewModel>()
                        SettingsChangeScreen(
                            state = vm.uiState,
                            onBack = { finish() },
                        )
                    }
                    SettingsType.Dev -> {
                        val vm = hiltViewModel<DevSettingsViewModel>()
                        LaunchedEffect(Unit) {
                            vm.actions.asEventFlow().collect {
                                when (it) {
                                    DevSettingsAction.PremiumClick ->
                                        showFragment(DevPremiumStatusFragment(), this@SettingsActivity)
                                    DevSettingsAction.ChangeVariationClick ->
                                        showFragment(DevChooseVariationFragment(), this@SettingsActivity)
                                    DevSettingsAction.LeaderboardIdClick ->
                                        showFragment(DevChangeLeaderboardUserIdFragment(), this@SettingsActivity)
                                    else -> Unit
                                }
                                // The dialog is dismissed after every action, including those that
                                // open no fragment.
                                vm.dismissDialog()
                            }
                        }
                        devSettingsScreen(
                            state = vm.state,
                            onBack = { finish() },
                        )
                    }
                }
            }
        }
    }

    companion object {
        fun launch(activity: Activity, settingsType: SettingsType) {
            activity.startActivity(SettingsActivity::class.java) {
                // The enum name is stored so that SettingsType.valueOf in onCreate maps it back to
                // the same constant.
                putString(SETTINGS_TYPE, settingsType.name)
            }
        }

        private const val SETTINGS_TYPE = "settings_type"
    }
}
