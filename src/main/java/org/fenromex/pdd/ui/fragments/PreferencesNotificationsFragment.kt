/*
 * Shows one switch that mirrors the allow-notifications flag stored through PreferencesFragment.
 * onViewCreated sets up the hosting PreferencesForm's toolbar and loads the switch state. A toggle
 * records the change in ExamTracker and Analytics, saves the new value, and passes it to
 * refreshNotifications.
 */
package org.fenromex.pdd.ui.fragments

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import com.google.android.material.switchmaterial.SwitchMaterial
import common.Analytics
import common.ExamTracker
import ray.prawo_jazdy.R

class PreferencesNotificationsFragment : Fragment(R.layout.fragment_preferences_notifications) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)

        ExamTracker.instance.trackNotificationsOpened()
        (activity as PreferencesForm).apply {
            setSupportActionBar(view.findViewById(R.id.mainToolbar))
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setHomeButtonEnabled(false)
            supportActionBar!!.title = getString(R.string.notificationsSettings)
        }

        val switcher = view.findViewById<SwitchMaterial>(R.id.notificationsSwitcher)
        // The stored value is set before the listener is attached, so loading it does not count as
        // a toggle.
        switcher.isChecked = PreferencesFragment.isAllowNotifications(requireContext())
        switcher.setOnCheckedChangeListener(::onNotificationsToggled)
    }

    private fun onNotificationsToggled(compoundButton: CompoundButton?, on: Boolean) {
        ExamTracker.instance.trackNotificationsToggled(on)
        Analytics.events.sendNotificationsToggle(if (on) "on" else "off")
        PreferencesFragment.setAllowNotifications(requireContext(), on)
        refreshNotifications(on)
    }

    fun refreshNotifications(on: Boolean) {
        if (activity != null) {
            context
        }
    }
}
