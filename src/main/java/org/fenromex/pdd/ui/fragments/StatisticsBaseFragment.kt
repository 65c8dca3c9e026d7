/*
 * Base class for screens that show statistics and must refresh when the statistics change. When
 * the view is created it registers a receiver for the "statistics_reset" broadcast that
 * PreferencesForm.resetStatistics sends, and a received broadcast calls onStatisticsReset.
 * onStatisticsUpdate runs when the view is created and again on each resume. The receiver is
 * unregistered in onDestroy.
 */
package org.fenromex.pdd.ui.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.annotation.CallSuper
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

abstract class StatisticsBaseFragment: Fragment() {

    /**
     * A single instance held in this field, so onDestroy unregisters the same object that was
     * registered.
     */
    val statisticsReceiver: BroadcastReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onStatisticsReset()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // unregisterReceiver throws when the receiver is not registered, for example if
        // onViewCreated never ran, so the error is caught and only printed.
        try {
            requireActivity().unregisterReceiver(statisticsReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        onStatisticsUpdate()
    }

    /**
     * Subclasses must call super, or the reset receiver is never registered.
     */
    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val intentFilter = IntentFilter()
        intentFilter.addAction("statistics_reset")
        ContextCompat.registerReceiver(requireActivity(), statisticsReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
        // On first display this runs here and again in onResume, so subclasses see two update
        // calls.
        onStatisticsUpdate()
    }

    abstract fun onStatisticsUpdate()

    abstract fun onStatisticsReset()
}
