/*
 * Shows a one-time screen about changes and decides when to open it. The activity logs a shown
 * event on creation, and a closed event before finishing from the content's close callback. The
 * companion keeps one version number in preferences. When the feature flag is on, showIfNeeded
 * opens the screen only if that stored number is below the current app version and question
 * progress is above zero, then stores the current version either way.
 */
package org.fenromex.pdd.ui.screens.pddchanges

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.activity.compose.setContent
import common.Analytics
import common.AppTheme
import common.AppVersion
import common.FeatureFlagsProvider
import common.PddChangesScreen
import common.QuestionStatsStore
import common.ViewExtensions
import org.fenromex.pdd.ui.activities.ActivityWithStyling

class PddChangesInfoActivity : ActivityWithStyling() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.AnalyticsEvents.logPddChangesShown()
        setContent {
            AppTheme.Theme {
                PddChangesScreen.Content{
                    Analytics.AnalyticsEvents.logPddChangesClosed()
                    finish()
                }
            }
        }
    }

    companion object{
        fun saveLastShownVersion(context: Context, versionCode: Int) {
            val settings = ViewExtensions.preferences(context)
            val editor = settings.edit()
            editor.putInt("pref_last_shown_version", versionCode)
            // commit() writes synchronously, and its boolean result is ignored.
            editor.commit()
        }

        fun getLastShownVersion(ctx: Context): Int {
            // The default of 0 makes a fresh install compare below any current version above 0.
            return ViewExtensions.preferences(ctx).getInt("pref_last_shown_version", 0)
        }


        fun showIfNeeded(act: Activity) {
            // With the flag off, nothing is read or saved, so the screen can still appear for this
            // version later.
            if (!FeatureFlagsProvider.isEnabled()){
                return
            }

            val lv = getLastShownVersion(ViewExtensions.appContext(act))
            val curVersion = AppVersion

            // For example, stored 41 and current 42 takes the else branch, while stored 42 does
            // nothing.
            if (lv >= curVersion.current(ViewExtensions.appContext(act))) {
                // уже видели,
            } else {
                if(QuestionStatsStore.getInstance(ViewExtensions.appContext(act)).progress() > 0){
                    ViewExtensions.startScreen(act, PddChangesInfoActivity::class.java)
                }
            }

            // This is saved even when zero progress skipped the screen, so this version never
            // shows it later.
            saveLastShownVersion(ViewExtensions.appContext(act), curVersion.current(ViewExtensions.appContext(act)))
        }
    }
}
