/*
 * Base for exam screens that turns on edge-to-edge drawing, follows the dark-mode setting, and
 * reports the screen name to analytics on pause. onCreate collects the settings flow in
 * lifecycleScope and passes each value, possibly null, to applyDarkMode. That method's default
 * hands the value to NightModeHelper, and subclasses may override it.
 */
package org.fenromex.pdd.ui.activities.base

import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.lifecycleScope
import app.core.DarkModeState
import app.core.ExamAnalytics
import app.core.NightModeHelper
import app.core.NotificationSettings
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@AndroidEntryPoint
abstract class ExamActivity : Hilt_ExamActivity() {
    @Inject
    lateinit var settings: NotificationSettings
    val darkModeState: DarkModeState = DarkModeState()
    val darkModeApplier: NightModeHelper = NightModeHelper()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Collection stops when lifecycleScope is cancelled at destroy.
        settings.darkModeEnabledFlow()
            .onEach { darkModeEnabled ->
                this@ExamActivity.applyDarkMode(darkModeEnabled)
            }
            .launchIn(this.lifecycleScope)
    }

    override fun onPause() {
        ExamAnalytics.instance.trackScreenName(screenName)
        super.onPause()
    }

    abstract val screenName: String

    open fun applyDarkMode(isDarkModeEnabled: Boolean?) {
        darkModeApplier.applyNightMode(isDarkModeEnabled)
    }
}
