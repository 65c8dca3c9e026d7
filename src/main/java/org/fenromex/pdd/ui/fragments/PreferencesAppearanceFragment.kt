/*
 * Drives the appearance settings screen, where the user picks a light theme, a dark theme, or a
 * theme that follows the system. onCreateView reads the stored ThemeMode to set the system switch
 * and the radio group, then attaches listeners. Turning the switch on stores SYSTEM and gives the
 * radio group an empty listener. Turning it off stores the theme that matches the device's current
 * night mode and rebinds the real radio handler. Each theme change ends by asking the hosting
 * PreferencesForm to applyNightMode, and any cached background bitmap is faded out and then
 * dropped.
 */
package org.fenromex.pdd.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.transition.TransitionManager
import common.Analytics
import common.DeviceStatus
import common.ExamTracker
import common.ThemeManager
import common.ThemeMode
import o.FragmentAppearanceBinding
import o.animateVisibility
import ray.prawo_jazdy.R

class PreferencesAppearanceFragment : Fragment() {

    /**
     * Assigned in onCreateView; every listener and showCachedBackground reads it, so none of them
     * may run before the view is created.
     */
    lateinit var binding: FragmentAppearanceBinding

    private fun onThemeSelected(themes: RadioGroup?, themeId: Int) {
        binding.apply {
            // The switch is already checked when onSystemThemeToggled calls themesBtns.check(0),
            // so this guard stops that call from storing LIGHT or NIGHT over SYSTEM.
            if (systemThemeSwitch.isChecked) {
                return
            }
            // The tracker gets true only for radioButton1; any other id, including one that
            // matches neither button, is tracked as false.
            ExamTracker.instance.trackThemeSelected(themeId == R.id.radioButton1)
            // An id that matches neither button stores no theme, but applyNightMode below still
            // runs.
            when(themeId) {
                R.id.radioButton1 -> {
                    Analytics.events.sendThemeSelected("Светлая")
                    ThemeManager.instance.setTheme(requireContext(), ThemeMode.LIGHT)
                }
                R.id.radioButton2 -> {
                    Analytics.events.sendThemeSelected("Тёмная")
                    ThemeManager.instance.setTheme(requireContext(), ThemeMode.NIGHT)
                }
            }
            (requireActivity() as PreferencesForm).applyNightMode()
        }
    }

    /**
     * Dropping the bitmap means a later showCachedBackground finds null and returns at once.
     */
    private fun clearThemeCache() =
        ThemeManager.instance.setCachedBackground(null)

    /**
     * Bound while system mode is on, so checked changes on the radio group have no effect.
     */
    private fun noOpThemeChanged(themes: RadioGroup, id: Int) = Unit

    /**
     * A RadioGroup keeps one checked-change listener, so this replaces whichever listener was set
     * before.
     */
    fun bindThemeListener() =
        binding.themesBtns.setOnCheckedChangeListener { themes, themeId -> onThemeSelected(themes, themeId) }

    fun bindPlainThemeListener() =
        binding.themesBtns.setOnCheckedChangeListener { themes, id -> noOpThemeChanged(themes, id) }

    /**
     * Runs on every change of the system switch. It animates the radio block out when on and in
     * when off, then records the choice and stores the matching ThemeMode.
     */
    private fun onSystemThemeToggled(toggle: CompoundButton?, on: Boolean) {
        binding.apply {
            // Must come before the visibility changes so the transition captures both of them.
            TransitionManager.beginDelayedTransition(root)
            themeChooseTitle.animateVisibility(!on)
            themesBtns.animateVisibility(!on)

            Analytics.events.sendSystemThemeToggle(on.toString())
            ExamTracker.instance.setSystemThemeEnabled(on)
            if (on) {
                // Runs before the listener swap, while the old listener is still attached; the
                // guard in onThemeSelected keeps it from storing a theme.
                themesBtns.check(0)
                ThemeManager.instance.setTheme(requireContext(), ThemeMode.SYSTEM)
                bindPlainThemeListener()
            } else {
                // Leaving system mode starts from what the device shows now. For example, a device
                // in night mode stores NIGHT and checks radioButton2.
                val systemNightMode = DeviceStatus.instance.isSystemNightMode(requireContext())
                if (systemNightMode) {
                    ThemeManager.instance.setTheme(requireContext(), ThemeMode.NIGHT)
                    themesBtns.check(R.id.radioButton2)
                } else {
                    ThemeManager.instance.setTheme(requireContext(), ThemeMode.LIGHT)
                    themesBtns.check(R.id.radioButton1)
                }
                // Bound after check() has run, so the programmatic check does not run
                // onThemeSelected and store the theme a second time.
                bindThemeListener()
            }
            (requireActivity() as PreferencesForm).applyNightMode()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAppearanceBinding.inflate(inflater)
        setHasOptionsMenu(true)

        ExamTracker.instance.trackAppearanceOpened()
        // The hosting activity must be a PreferencesForm, or this cast throws.
        val parent = activity as PreferencesForm
        parent.setSupportActionBar(binding.root.findViewById(R.id.mainToolbar))
        // The action bar was set on the line above, which is why the non-null assertion holds
        // here.
        parent.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        parent.supportActionBar!!.setHomeButtonEnabled(false)
        parent.supportActionBar!!.title = getString(R.string.app_appearance)

        val currentTheme = ThemeManager.instance.getTheme(requireContext())
        binding.systemThemeSwitch.isChecked = ThemeManager.instance.getTheme(requireContext()) == ThemeMode.SYSTEM
        binding.themeChooseTitle.animateVisibility(!binding.systemThemeSwitch.isChecked)
        binding.themesBtns.animateVisibility(!binding.systemThemeSwitch.isChecked)
        // In system mode no radio listener is bound here; one is bound only when the switch is
        // later turned off.
        if (currentTheme != ThemeMode.SYSTEM) {
            when (currentTheme) {
                ThemeMode.NIGHT -> {
                    binding.themesBtns.check(R.id.radioButton2)
                }
                else -> {
                    binding.themesBtns.check(R.id.radioButton1)
                }
            }

            bindThemeListener()
        }

        // Attached after isChecked is set, so the initial state does not fire
        // onSystemThemeToggled.
        binding.systemThemeSwitch.setOnCheckedChangeListener(::onSystemThemeToggled)

        showCachedBackground()

        return binding.root
    }

    /**
     * Does nothing when no bitmap is cached. Otherwise it lays the bitmap over the screen and
     * fades it to alpha 0 after a 50 ms delay, then clears the cache so the fade runs only once.
     */
    fun showCachedBackground() {
        if (ThemeManager.instance.getCachedBackground() == null) {
            return
        }
        binding.backgroundImage.setImageBitmap(ThemeManager.instance.getCachedBackground())
        binding.backgroundImage.animate().alpha(0f).setStartDelay(50).withEndAction {
            clearThemeCache()
        }.start()
    }

}
