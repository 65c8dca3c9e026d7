/*
 * Inflates layout main_menu and looks up its toolbar, content frame and bottom navigation once,
 * when the binding is built, so callers reach them as plain fields.
 */
package common

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import org.fenromex.pdd.ui.components.NoPaddingBottomNavigation
import ray.prawo_jazdy.R

/** The views of layout main_menu (the older screens' bindings: one class per layout, views by id). */
class MainMenuBinding private constructor(val root: LinearLayout) {
    /**
     * The lookups run in the constructor, so an id that the layout lacks fails as soon as the
     * binding is made.
     */
    val toolbar: Toolbar = root.findViewById<Toolbar>(R.id.toolbar)
    val rootLayout: FrameLayout = root.findViewById<FrameLayout>(R.id.rootLayout)
    val bottomNav: NoPaddingBottomNavigation = root.findViewById<NoPaddingBottomNavigation>(R.id.bottomNav)

    companion object {
        // The cast needs the layout's root view to be a LinearLayout; by default the view is not
        // attached, and [parent] only supplies its layout parameters.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            MainMenuBinding(inflater.inflate(R.layout.main_menu, parent, attachToParent) as LinearLayout)
    }
}
