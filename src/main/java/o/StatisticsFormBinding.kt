/*
 * Inflates the statistics form and holds its TabLayout and ViewPager, so the screen can give the
 * pager its pages and link the tabs to it.
 */
package o

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import ray.prawo_jazdy.R

/** The views of layout statistics_form: the tabs and the pages of the statistics screen. */
class StatisticsFormBinding private constructor(val root: LinearLayout) {
    val tabLayout: TabLayout = root.findViewById<TabLayout>(R.id.tabLayout)
    val viewPager: ViewPager = root.findViewById<ViewPager>(R.id.viewPager)

    companion object {
        // The cast requires the returned view to be a LinearLayout, which holds for the detached
        // default.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            StatisticsFormBinding(inflater.inflate(R.layout.statistics_form, parent, attachToParent) as LinearLayout)
    }
}
