/*
 * Hosts the preference fragments inside a navigation host and gives them a shared toolbar and Up
 * handling. Up pops the navigation back stack, and finishes the activity when nothing is left to
 * pop. The companion's resetStatistics clears every stored result and then announces the reset
 * twice: once by a "statistics_reset" broadcast, which StatisticsBaseFragment listens for, and
 * once by an EventBus StatisticsResetEvent.
 */
package org.fenromex.pdd.ui.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.navigation.findNavController
import common.Analytics
import common.DataCleaner
import common.ExamResultStore
import common.ExamTracker
import common.FeatureToggle
import common.NotificationScheduler
import common.PaperStore
import common.QuestionStatsStore
import o.StatisticsResetEvent
import org.greenrobot.eventbus.EventBus
import org.fenromex.pdd.ui.activities.ActivityWithStyling
import ray.prawo_jazdy.R

class PreferencesForm : ActivityWithStyling() {

    /**
     * Kept so onDestroy can dismiss a dialog that is still showing, which keeps the dialog's
     * window from outliving the activity.
     */
    var alertDialog: AlertDialog? = null

    companion object {
        /**
         * A null context returns without clearing anything. The stores are cleared before the
         * broadcast and the event are sent, so listeners that reload see empty data.
         */
        fun resetStatistics(context: Context?) {
            if (context == null) {
                return
            }
            ExamResultStore.clear(context)
            PaperStore.instance.clear(context)
            NotificationScheduler.instance.cancel(context)
            QuestionStatsStore.instance.get(context).reset(context)
            FeatureToggle.instance.setNonStopFinished(false)
            DataCleaner.clean(context).commit()
            // The action string must equal the one StatisticsBaseFragment registers in its
            // IntentFilter.
            val intent = Intent()
            intent.action = "statistics_reset"
            context.sendBroadcast(intent)
            EventBus.getDefault().post(StatisticsResetEvent())
            Toast.makeText(context, R.string.DialogUpdateToastSkipStat, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.preference_form)
        Analytics.events.sendFormCreated()

        // The fragments later call setSupportActionBar with their own toolbar, which replaces this
        // one.
        setSupportActionBar(findViewById(R.id.mainToolbar))
    }

    override fun onDestroy() {
        super.onDestroy()
        if (alertDialog != null && alertDialog?.isShowing == true) {
            alertDialog?.dismiss()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                val navView = findViewById<View>(R.id.navHost)
                val navController = navView.findNavController()
                // navigateUp returns false when the back stack has nothing to pop; the activity
                // then closes.
                if (!navController.navigateUp()) {
                    this.finish()
                }
            }
        }
        // Returns true for every item, so even items not handled here count as consumed.
        return true
    }

    override fun onResume() {
        super.onResume()
        ExamTracker.instance.trackFormResumed()
    }
}
