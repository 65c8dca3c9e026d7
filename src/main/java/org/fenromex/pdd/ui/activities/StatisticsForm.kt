/*
 * Shows statistics in a two-page ViewPager: general statistics at position 0 and topics at
 * position 1. A tab strip is shown unless a feature flag hides it. Page selections are reported as
 * tab events. An options menu offers a progress reset behind a confirmation dialog. onCreate sets
 * ctx, which TabsAdapter reads to build the tab titles.
 */
package org.fenromex.pdd.ui.activities

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import common.Analytics
import o.FeatureFlags
import common.ExamTracker
import o.GeneralStatisticsFragment
import o.StatisticsFormBinding
import o.TopicsStatisticsFragment
import common.setVisible
import org.fenromex.pdd.ui.fragments.PreferencesForm
import ray.prawo_jazdy.R

class StatisticsForm : ActivityWithStyling() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.events.trackStatisticsOpen()

        // ctx is set before the adapter is attached so that getPageTitle can load the strings.
        // Until then, titles fall back to an empty string.
        ctx = applicationContext


        val binding = StatisticsFormBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        setupToolbar(findViewById<Toolbar>(R.id.mainToolbar), true).setTitle(R.string.StartFragmentNewStatistics)

        // With this behaviour, only the visible page's fragment is resumed; the other page stops
        // at STARTED.
        binding.viewPager.adapter = TabsAdapter(supportFragmentManager)
        binding.viewPager.addOnPageChangeListener(PageChangeListener())

        // The listener reports only later page selections, so the first page shown is logged here.
        ExamTracker.events.trackStatisticsTab("general")

        // When the flag is on, the pages can still be swiped, but no tabs or titles are shown.
        if (FeatureFlags.STATISTICS_TABS_HIDDEN.isEnabled()) {
            binding.tabLayout.setVisible(false)
        } else {
            binding.tabLayout.setupWithViewPager(binding.viewPager)
        }
    }

    inner class TabsAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * The count of 2 must match the branches below. Position 0 is the general page, and any
         * other position gives the topics page.
         */
        override fun getCount(): Int = 2
        override fun getItem(position: Int): Fragment {
            return if (position == 0) GeneralStatisticsFragment.newInstance() else TopicsStatisticsFragment.newInstance()
        }

        override fun getPageTitle(position: Int): CharSequence {
            // For example, position 1 with ctx set returns StatisticsTabThemes; with ctx null it
            // returns "".
            return ctx?.let {
                if (position == 0) {
                    it.getString(R.string.StatisticsTabMain)
                } else {
                    it.getString(R.string.StatisticsTabThemes)
                }
            } ?: ""
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.stats_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId

        // The reset event is tracked when the item is tapped, before the user confirms. Every
        // item, this one included, still goes on to super.
        if (id == R.id.resetProgress) {
            ExamTracker.events.trackResetProgress()
            val builder = AlertDialog.Builder(this, R.style.ThemeOverlay_App_MaterialAlertDialog)
            builder.setTitle(getString(R.string.CommonAlert))
            builder.setMessage(getString(R.string.stat_reset_warning))
            builder.setCancelable(true)
            // Only Yes resets the statistics; No, back or a tap outside just closes the dialog.
            builder.setPositiveButton(R.string.btn_yes) { _, _ -> PreferencesForm.resetStatistics(applicationContext) }
            builder.setNegativeButton(R.string.btn_no) { dialog, _ -> dialog.dismiss() }

            val alert = builder.create()
            alert.show()
        }
        return super.onOptionsItemSelected(item)
    }

    private var ctx: Context? = null

    /**
     * Positions other than 0 and 1 are ignored.
     */
    class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            when (position) {
                0 -> ExamTracker.events.trackStatisticsTab("general")
                1 -> ExamTracker.events.trackStatisticsTab("topics")
            }
        }
    }
}
