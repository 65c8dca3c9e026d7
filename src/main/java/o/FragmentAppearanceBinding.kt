/*
 * Binds fragment_appearance by hand. inflate casts the inflated root to FrameLayout, and the
 * constructor finds the theme switch, the title, the radio group and the background image at once.
 */
package o

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioGroup
import com.google.android.material.switchmaterial.SwitchMaterial
import ray.prawo_jazdy.R

/** The views of layout fragment_appearance (light, night or the system's theme). */
class FragmentAppearanceBinding private constructor(val root: FrameLayout) {
    val systemThemeSwitch: SwitchMaterial = root.findViewById<SwitchMaterial>(R.id.systemThemeSwitch)
    val themeChooseTitle: View = root.findViewById<View>(R.id.themeChooseTitle)
    val themesBtns: RadioGroup = root.findViewById<RadioGroup>(R.id.themesBtns)
    val backgroundImage: ImageView = root.findViewById<ImageView>(R.id.backgroundImage)

    companion object {
        // Keep attachToParent false unless parent is itself a FrameLayout, since with true the
        // inflater returns parent for the cast.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            FragmentAppearanceBinding(inflater.inflate(R.layout.fragment_appearance, parent, attachToParent) as FrameLayout)
    }
}
