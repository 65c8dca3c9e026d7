/*
 * Binds the exam_fragment layout by hand. inflate builds the view tree, and the private
 * constructor looks up every field's view once, right away, so each field holds its view for the
 * binding's lifetime.
 */
package o

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import ray.prawo_jazdy.R

/** The views of layout exam_fragment: the exam modes and their records. */
class ExamFragmentBinding private constructor(val root: ScrollView) {
    /**
     * Each id must exist in the layout. Every field is declared non-null, so a lookup that returns
     * null makes construction fail instead of leaving a null field.
     */
    val contentLayout: View = root.findViewById<View>(R.id.contentLayout)
    val wordTv: TextView = root.findViewById<TextView>(R.id.wordTv)
    val layoutExam: View = root.findViewById<View>(R.id.layoutExam)
    val simulationText: TextView = root.findViewById<TextView>(R.id.simulationText)
    val layoutMarathon: View = root.findViewById<View>(R.id.layoutMarathon)
    val marathonScoreText: TextView = root.findViewById<TextView>(R.id.marathonScoreText)
    val layoutNonStop: View = root.findViewById<View>(R.id.layoutNonStop)
    val nonStopDescText: TextView = root.findViewById<TextView>(R.id.nonStopDescText)
    val nonStopText: TextView = root.findViewById<TextView>(R.id.nonStopText)
    val nonStopAllText: TextView = root.findViewById<TextView>(R.id.nonStopAllText)
    val layoutExpress: View = root.findViewById<View>(R.id.layoutExpress)
    val knowledgeStatusText: TextView = root.findViewById<TextView>(R.id.knowledgeStatusText)
    val layoutHardQuestion: View = root.findViewById<View>(R.id.layoutHardQuestion)
    val errorsCountText: TextView = root.findViewById<TextView>(R.id.errorsCountText)
    val layoutDps: View = root.findViewById<View>(R.id.layoutDps)
    val dpsScoreText: TextView = root.findViewById<TextView>(R.id.dpsScoreText)
    val layoutUkPracticeVideos: View = root.findViewById<View>(R.id.layoutUkPracticeVideos)

    companion object {
        // With attachToParent false, the inflater returns the layout's own root, which the cast
        // requires to be a ScrollView. With true, it returns parent, which the cast then has to
        // match.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            ExamFragmentBinding(inflater.inflate(R.layout.exam_fragment, parent, attachToParent) as ScrollView)
    }
}
