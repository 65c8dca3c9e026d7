/*
 * Hosts a Compose clips screen, or sends the user to the exam purchase screen when the hazard
 * clips feature flag is off. The companion start method chooses the route and passes an analytics
 * path as the "path_started" extra. onCreate reads that extra back, so the activity expects to be
 * launched through start.
 */
package org.fenromex.pdd.ui.screens.hazard

import android.app.Activity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.material.LocalElevationOverlay
import androidx.compose.runtime.CompositionLocalProvider
import common.AppTheme
import o.ClipsScreen
import o.FeatureFlags
import app.core.startActivity
import org.fenromex.pdd.ui.activities.ActivityWithStyling
import org.fenromex.pdd.ui.screens.buyexam.BuyExamActivity

class HazardClipsActivity : ActivityWithStyling() {

    companion object {
        fun start(act: Activity, fromForBuyActivity: String, pathStartedForHazardAnalytics: String) {
            if (FeatureFlags.HAZARD_CLIPS.isEnabled()) {
                act.startActivity(HazardClipsActivity::class.java) {
                    putString("path_started", pathStartedForHazardAnalytics)
                }
            } else {
                // On this branch only fromForBuyActivity is used and the analytics path is
                // dropped.
                BuyExamActivity.open(act, fromForBuyActivity)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                CompositionLocalProvider(
                    LocalElevationOverlay provides null
                ) {
                    // The !! throws if the activity was started without the extra, for example
                    // when it is not launched through start.
                    val pathStarted = intent.getStringExtra("path_started")!!
                    ClipsScreen(pathStarted = pathStarted, closeAction = { finish() })
                }
            }
        }
    }
}
