/*
 * Binds fragment_preferences_tickets by hand. inflate casts the inflated root to LinearLayout, and
 * the constructor looks up every view once, when the binding is created.
 */
package o

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.material.switchmaterial.SwitchMaterial
import ray.prawo_jazdy.R

/** The views of layout fragment_preferences_tickets (how tickets are answered). */
class FragmentTicketsBinding private constructor(val root: LinearLayout) {
    /**
     * Most switches come paired with an outer layout view (shuffle, explain, open hint, accept
     * answer); confirmExitSwitch has no such view here.
     */
    val shuffleLayout: View = root.findViewById<View>(R.id.shuffleLayout)
    val shuffleSwitch: SwitchMaterial = root.findViewById<SwitchMaterial>(R.id.shuffleSwitch)
    val explainLayout: View = root.findViewById<View>(R.id.explainLayout)
    val explainSwitch: SwitchMaterial = root.findViewById<SwitchMaterial>(R.id.explainSwitch)
    val confirmExitSwitch: SwitchMaterial = root.findViewById<SwitchMaterial>(R.id.confirmExitSwitch)
    val openHintLayout: View = root.findViewById<View>(R.id.openHintLayout)
    val openHintSwitch: SwitchMaterial = root.findViewById<SwitchMaterial>(R.id.openHintSwitch)
    val acceptAnswerLayout: View = root.findViewById<View>(R.id.acceptAnswerLayout)
    val acceptAnswerSwitch: SwitchMaterial = root.findViewById<SwitchMaterial>(R.id.acceptAnswerSwitch)

    companion object {
        // A missing id or a root of another type fails here, when the binding is built, rather
        // than later when a view is used.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            FragmentTicketsBinding(inflater.inflate(R.layout.fragment_preferences_tickets, parent, attachToParent) as LinearLayout)
    }
}
