/*
 * Gives typed access to the views of the result_form layout, which shows a test's result. inflate
 * creates the layout and passes its root to the private constructor, where every view is looked up
 * by id once, so callers use the properties directly.
 */
package common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import ray.prawo_jazdy.R

/** The views of layout result_form (the result of a test, put into the result screen's scroll view). */
class ResultFormBinding private constructor(val root: LinearLayout) {
    /**
     * All lookups run in the constructor, so each id must be present in result_form with the
     * declared type, or the binding cannot be built.
     */
    val resultImage: ImageView = root.findViewById<ImageView>(R.id.resultImage)
    val resultTitle: TextView = root.findViewById<TextView>(R.id.resultTitle)
    val answersText: TextView = root.findViewById<TextView>(R.id.answersText)
    val timeText: TextView = root.findViewById<TextView>(R.id.timeText)
    val leaderboardPoints: TextView = root.findViewById<TextView>(R.id.leaderboardPoints)
    val failHint: TextView = root.findViewById<TextView>(R.id.failHint)
    val hazardOffer: LinearLayout = root.findViewById<LinearLayout>(R.id.hazardOffer)
    val hazardText: TextView = root.findViewById<TextView>(R.id.hazardText)
    val hazardBtn: MaterialButton = root.findViewById<MaterialButton>(R.id.hazardBtn)
    val nextTicketBtn: MaterialButton = root.findViewById<MaterialButton>(R.id.nextTicketBtn)
    val showErrorsBtn: MaterialButton = root.findViewById<MaterialButton>(R.id.showErrorsBtn)
    val btnShowMistakes: MaterialButton = root.findViewById<MaterialButton>(R.id.btnShowMistakes)
    val finesOffer: View = root.findViewById<View>(R.id.finesOffer)

    companion object {
        // With the default null parent and no attaching, the layout's own root is returned and
        // cast to LinearLayout.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            ResultFormBinding(inflater.inflate(R.layout.result_form, parent, attachToParent) as LinearLayout)
    }
}
