/*
 * Fills the statistics page with one row per theme, pairing the theme title with a formatted count
 * of answers and errors read from ExamResultStore by theme number.
 * GeneralStatisticsFragment.showRows draws the rows into this fragment's view.
 */
package o

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import common.ExamResultStore
import common.TicketStore
import org.fenromex.pdd.ui.fragments.StatisticsBaseFragment
import ray.prawo_jazdy.R

/** The statistics screen's second tab: answers and mistakes in each theme. */
class TopicsStatisticsFragment : StatisticsBaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.statistics_page, container, false)

    override fun onStatisticsUpdate() {
        val ctx = requireContext()
        GeneralStatisticsFragment.showRows(this, TicketStore.get(ctx).themes.map { theme ->
            theme.title to getString(
                R.string.stats_theme_value,
                ExamResultStore.getThemeAnswers(ctx, theme.number), ExamResultStore.getThemeErrors(ctx, theme.number)
            )
        })
    }

    /**
     * A reset redraws the rows exactly as an update does, from the stores' current counts.
     */
    override fun onStatisticsReset() = onStatisticsUpdate()

    companion object {
        fun newInstance() = TopicsStatisticsFragment()
    }
}
