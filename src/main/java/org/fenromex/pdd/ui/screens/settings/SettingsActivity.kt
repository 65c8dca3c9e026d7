/*
 * Hosts one of four settings screens, picked by the enum name passed in the launch intent. The
 * companion's launch writes that name under a private key, and onCreate reads it back to choose
 * which Hilt view model and screen to compose. The Notifications and Dev branches also collect
 * view model flows in a LaunchedEffect to run side effects, a permission request or a fragment,
 * and then call back into the view model. The push permission helper is shared by the whole
 * activity and logs analytics under screenName.
 */
package org.fenromex.pdd.ui.screens.settings

import android.app.Activity
import android.os.Bundle
import androidx.compose.runtime.LaunchedEffect
import androidx.core.view.WindowCompat
import androidx.hilt.navigation.compose.hiltViewModel
import app.core.DevChangeLeaderboardUserIdFragment
import app.core.DevChooseVariationFragment
import app.core.DevPremiumStatusFragment
import app.core.DevSettingsAction
import app.core.ExamAnalytics
import app.core.ExamTheme
import common.DeviceStatus
import app.core.PushPermissionHelper
import app.core.ActivityHelper
import app.core.DevSettingsScreen
import app.core.PushPermissionState
import app.core.SettingsType
import app.core.setContentWithCompatibleInsets
import com.exam.feature.settings.presentation.screens.settingschange.PushSettingsViewModel
import com.exam.feature.settings.presentation.screens.settingschange.SettingsChangeScreen
import com.exam.feature.settings.presentation.screens.settingschange.TestSettingsViewModel
import com.exam.feature.settings.presentation.screens.settingschange.ThemeSettingsViewModel
import com.exam.feature.settings.presentation.screens.settingschange.dev.DevSettingsViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull

@AndroidEntryPoint
class SettingsActivity : Hilt_SettingsActivity() {

    /**
     * Passed as the screen label in both analytics calls made from the permission result callback.
     */
    override val screenName get() = "settings"

    /**
     * Built when the activity object is constructed, with the activity itself as host; the
     * settings lambda reads the property each time it runs, not at construction.
     */
    private val settingsController = PushPermissionHelper(
        activity = this,
        onResult = { result ->
            when (result) {
                // Only final outcomes are logged, so the other states send no analytics event.
                PushPermissionState.Denied -> ExamAnalytics.logPushRequestOpened(screenName, false)
                PushPermissionState.Granted -> ExamAnalytics.logPushRequestOpened(screenName, true)
                else -> Unit
            }
        },
        settings = { settings },
    )

    /**
     * Reads the extra before composing, so a bad launch fails here rather than inside composition.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Turns off fitting the decor to system windows, so content may draw behind the system
        // bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // The !! throws if the extra is absent, and valueOf throws if the string matches no
        // constant; launch(activity, SettingsType.Theme) stores "Theme", which maps back to
        // SettingsType.Theme.
        val settingsType = SettingsType.valueOf(intent.getStringExtra(SETTINGS_TYPE)!!)
        setContentWithCompatibleInsets {
            ExamTheme {
                when (settingsType) {
                    SettingsType.Test -> {
                        val vm = hiltViewModel<TestSettingsViewModel>()
                        // The lambda runs whenever the view model calls it, so each call reports
                        // the connectivity at that moment.
                        vm.setCheckConnection { DeviceStatus.isOnline(applicationContext) }
                        SettingsChangeScreen(
                            info = vm.uiState,
                            onBackClick = { finish() },
                        )
                    }
                    SettingsType.Notifications -> {
                        val vm = hiltViewModel<PushSettingsViewModel>()
                        // The Unit key starts this collector once while this branch stays
                        // composed; it is cancelled when the branch leaves composition.
                        LaunchedEffect(Unit) {
                            // Only requests for the permission are handled
                            vm.enabled.filter { it == true }.collect {
                                settingsController.requestPermission(forceShow = true)
                                // The request is handled, so the same true is not acted on again.
                                vm.resetPushState()
                            }
                        }
                        SettingsChangeScreen(
                            info = vm.uiState,
                            onBackClick = { finish() },
                        )
                    }
                    SettingsType.Theme -> {
                        val vm = hiltViewModel<ThemeSettingsViewModel>()
                        SettingsChangeScreen(
                            info = vm.uiState,
                            onBackClick = { finish() },
                        )
                    }
                    SettingsType.Dev -> {
                        val vm = hiltViewModel<DevSettingsViewModel>()
                        LaunchedEffect(Unit) {
                            // filterNotNull skips null values, so only emitted actions reach the
                            // when; any action without a fragment falls to else.
                            vm.actionState.filterNotNull().collect {
                                when (it) {
                                    DevSettingsAction.PremiumClick ->
                                        ActivityHelper.showFragment(DevPremiumStatusFragment(), this@SettingsActivity)
                                    DevSettingsAction.ChangeVariationClick ->
                                        ActivityHelper.showFragment(DevChooseVariationFragment(), this@SettingsActivity)
                                    DevSettingsAction.LeaderboardIdClick ->
                                        ActivityHelper.showFragment(DevChangeLeaderboardUserIdFragment(), this@SettingsActivity)
                                    else -> Unit
                                }
                                // Called after every non-null action, including those handled by
                                // else.
                                vm.dismissDialog()
                            }
                        }
                        DevSettingsScreen(
                            info = vm.state,
                            onBackClick = { finish() },
                        )
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Starts SettingsActivity from the given activity; the lambda stores the enum name in the
         * extras that onCreate parses.
         */
        fun launch(activity: Activity, settingsType: SettingsType) {
            ActivityHelper.startActivity(activity, SettingsActivity::class.java) {
                putString(SETTINGS_TYPE, settingsType.name)
            }
        }

        /**
         * The one key shared by launch and onCreate; changing it on one side alone makes onCreate
         * fail.
         */
        private const val SETTINGS_TYPE = "settings_type"
    }
}
