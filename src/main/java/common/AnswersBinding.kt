package common

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import ray.prawo_jazdy.R

/** Layout answers (the answers review); the screen finds its views by id. */
class AnswersBinding private constructor(val root: LinearLayout) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            AnswersBinding(inflater.inflate(R.layout.answers, parent, attachToParent) as LinearLayout)
    }
}
