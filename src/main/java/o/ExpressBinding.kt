package o

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import ray.prawo_jazdy.R

/** The views of layout express that the express screen binds (the others it finds by id). */
class ExpressBinding private constructor(val root: LinearLayout) {
    val lines: LinearLayout = root.findViewById<LinearLayout>(R.id.lines)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            ExpressBinding(inflater.inflate(R.layout.express, parent, attachToParent) as LinearLayout)
    }
}
