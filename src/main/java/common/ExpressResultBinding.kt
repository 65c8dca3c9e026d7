/*
 * Wraps an inflated express_result layout so callers reach its views through typed properties
 * instead of repeated lookups. The constructor is private, so inflate is the only way in, and it
 * casts what the inflater returns to LinearLayout.
 */
package common

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.github.mikephil.charting.charts.PieChart
import com.google.android.material.button.MaterialButton
import ray.prawo_jazdy.R

/** The views of layout express_result (the result of an express revision test). */
class ExpressResultBinding private constructor(val root: LinearLayout) {
    val titleText: TextView = root.findViewById<TextView>(R.id.titleText)
    val chart: PieChart = root.findViewById<PieChart>(R.id.chart)
    val summaryText: TextView = root.findViewById<TextView>(R.id.summaryText)
    val timeText: TextView = root.findViewById<TextView>(R.id.timeText)
    val leaderboardPoints: TextView = root.findViewById<TextView>(R.id.leaderboardPoints)
    val progressLine: LinearLayout = root.findViewById<LinearLayout>(R.id.progressLine)
    val countsLayout: LinearLayout = root.findViewById<LinearLayout>(R.id.countsLayout)
    val nextTicketBtn: MaterialButton = root.findViewById<MaterialButton>(R.id.nextTicketBtn)
    val showErrorsBtn: MaterialButton = root.findViewById<MaterialButton>(R.id.showErrorsBtn)

    companion object {
        // With attachToParent true and a parent given, LayoutInflater returns the parent rather
        // than the layout's root, so the cast and every lookup then apply to the parent.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            ExpressResultBinding(inflater.inflate(R.layout.express_result, parent, attachToParent) as LinearLayout)
    }
}
