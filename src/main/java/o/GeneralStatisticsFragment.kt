/*
 * Fills the statistics screen's first tab with label–value rows read from the result and question
 * stores. onStatisticsUpdate and onStatisticsReset both rebuild the rows. showRows, shared through
 * the companion, turns the pairs into inflated statistics_row views.
 */
package o

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import common.ExamConstants
import common.ExamResultStore
import common.QuestionRepository
import common.QuestionStatsStore
import org.fenromex.pdd.ui.fragments.StatisticsBaseFragment
import ray.prawo_jazdy.R

/** The statistics screen's first tab: totals of the stored results. */
class GeneralStatisticsFragment : StatisticsBaseFragment() {
    /**
     * The page must contain statisticsRows, the list that showRows fills.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.statistics_page, container, false)

    override fun onStatisticsUpdate() {
        val ctx = requireContext()
        val total = QuestionRepository.getAll().size
        // The answered row shows the count out of all questions. The express row turns the store's
        // progress fraction into a whole percent by truncation: for example, 0.456 gives 45.6 and
        // then 45.
        showRows(
            this,
            listOf(
                getString(R.string.stats_answered) to getString(R.string.stats_of, ExamResultStore.loadAnswered(ctx).size, total),
                getString(R.string.stats_mistakes) to ExamResultStore.failedIds(ctx).size.toString(),
                getString(R.string.stats_passed_tickets) to ExamResultStore.getPassedPapers(ctx).toString(),
                getString(R.string.stats_simulation_record) to getString(
                    R.string.stats_simulation_value,
                    ExamResultStore.getSimulationRecord(ctx), ExamConstants.QUESTIONS_PER_TICKET, ExamResultStore.getSimulationTime(ctx)
                ),
                getString(R.string.stats_marathon_record) to ExamResultStore.getMarathonScore(ctx).toString(),
                getString(R.string.stats_hard_record) to ExamResultStore.getHardQuestionsRecord(ctx).toString(),
                getString(R.string.stats_express) to getString(
                    R.string.stats_percent, (QuestionStatsStore.get(ctx).progress() * 100).toInt()
                ),
            )
        )
    }

    override fun onStatisticsReset() = onStatisticsUpdate()

    companion object {
        fun newInstance() = GeneralStatisticsFragment()

        /** Fills the page's list with one row (label, value) each. */
        fun showRows(fragment: StatisticsBaseFragment, rows: List<Pair<String, String>>) {
            // Before the view exists, or after it is gone, there is nothing to fill, so the call
            // does nothing.
            val list = fragment.view?.findViewById<LinearLayout>(R.id.statisticsRows) ?: return
            // Clearing first lets repeated updates replace the rows instead of stacking them.
            list.removeAllViews()
            for ((label, value) in rows) {
                // Inflating against list without attaching gives the row the list's layout params.
                // addView then attaches the rows in the order given.
                val row = fragment.layoutInflater.inflate(R.layout.statistics_row, list, false)
                row.findViewById<TextView>(R.id.rowLabel).text = label
                row.findViewById<TextView>(R.id.rowValue).text = value
                list.addView(row)
            }
        }
    }
}
