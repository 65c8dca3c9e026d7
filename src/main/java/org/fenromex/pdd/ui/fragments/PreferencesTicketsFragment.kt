/*
 * Builds the ticket-behaviour settings screen from FragmentTicketsBinding. Each switch is first
 * loaded from its PreferencesFragment value and then given a handler that sends analytics and
 * writes the new value back. Every handler except onTicketOptionChanged also reports to
 * ExamTracker. Flags from AppFlavor can hide a row; a hidden row gets neither a value nor a
 * listener. The confirm-exit row is the only one shown in every case.
 */
package org.fenromex.pdd.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import common.Analytics
import common.AppFlavor
import common.ExamTracker
import o.FragmentTicketsBinding
import common.hide
import ray.prawo_jazdy.R

class PreferencesTicketsFragment : Fragment(R.layout.fragment_preferences_tickets) {


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        ExamTracker.instance.trackTicketsOpened()
        // The view is inflated from the binding here rather than from the layout id passed to the
        // constructor.
        val binding = FragmentTicketsBinding.inflate(inflater)
        setHasOptionsMenu(true)

        (activity as PreferencesForm).apply {
            setSupportActionBar(binding.root.findViewById(R.id.mainToolbar))
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setHomeButtonEnabled(false)
            supportActionBar!!.title = getString(R.string.ticketsSettings)
        }

        val featureFlags = AppFlavor.featureFlags
        val preferences = PreferencesFragment

        // One flag hides both the shuffle row and the explain row.
        if (featureFlags.hidesShuffleAndExplain()) {
            binding.shuffleLayout.hide()
        } else {
            binding.shuffleSwitch.isChecked = preferences.isShuffleAnswers(requireContext())
            binding.shuffleSwitch.setOnCheckedChangeListener(::onShuffleChanged)
        }

        if (featureFlags.hidesShuffleAndExplain()) {
            binding.explainLayout.hide()
        } else {
            binding.explainSwitch.isChecked =
                preferences.isReviewMistakeAfterQuestion(requireContext())
            binding.explainSwitch.setOnCheckedChangeListener(::onExplainChanged)
        }

        binding.confirmExitSwitch.isChecked = preferences.isConfirmTicketExit(requireContext())
        // onHintChanged writes the confirm-exit preference, whatever its name suggests.
        binding.confirmExitSwitch.setOnCheckedChangeListener(::onHintChanged)

        // Hidden if either flag is set. For example, hidesShuffleAndExplain true with
        // hidesOpenHint false still hides the row.
        if (
            featureFlags.hidesShuffleAndExplain() ||
            featureFlags.hidesOpenHint()
        ) {
            binding.openHintLayout.hide()
        } else {
            binding.openHintSwitch.isChecked = preferences.isOpenTip(requireContext())
            // onAnswerChanged stores the open-tip preference.
            binding.openHintSwitch.setOnCheckedChangeListener(::onAnswerChanged)
        }

        // The test is inverted here: this row is shown only when the flag is true.
        if (!featureFlags.showsAcceptAnswers()) {
            binding.acceptAnswerLayout.hide()
        } else {
            binding.acceptAnswerSwitch.isChecked = preferences.isAcceptAnswers(requireContext())
            binding.acceptAnswerSwitch.setOnCheckedChangeListener(::onTicketOptionChanged)
        }

        return binding.root
    }

    /**
     * Unlike the other handlers, it reports only to Analytics and not to ExamTracker.
     */
    private fun onTicketOptionChanged(compoundButton: CompoundButton?, on: Boolean) {
        Analytics.events.sendTicketOptionToggle(if (on) "on" else "off")
        PreferencesFragment.setAcceptAnswers(requireContext(), on)
    }

    private fun onAnswerChanged(compoundButton: CompoundButton?, on: Boolean) {
        ExamTracker.instance.trackAnswerChanged(on)
        Analytics.events.sendAnswerToggle(if (on) "on" else "off")
        PreferencesFragment.setOpenTip(requireContext(), on)
    }

    private fun onHintChanged(compoundButton: CompoundButton?, on: Boolean) {
        ExamTracker.instance.trackHintChanged(on)
        Analytics.events.sendHintToggle(if (on) "on" else "off")
        PreferencesFragment.setConfirmTicketExit(requireContext(), on)
    }

    private fun onExplainChanged(compoundButton: CompoundButton?, on: Boolean) {
        ExamTracker.instance.trackExplainChanged(on)
        Analytics.events.sendExplainToggle(if (on) "on" else "off")
        PreferencesFragment.setReviewMistakeAfterQuestion(requireContext(), on)
    }

    private fun onShuffleChanged(compoundButton: CompoundButton?, on: Boolean) {
        ExamTracker.instance.trackShuffleChanged(on)
        Analytics.events.sendShuffleToggle(if (on) "on" else "off")
        PreferencesFragment.setShuffleAnswers(requireContext(), on)
    }
}
