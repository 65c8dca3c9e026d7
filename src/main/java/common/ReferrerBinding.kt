/*
 * Gives typed access to the views of the referrer layout, which shows a driving school's map,
 * address, offices, phones, site, e-mail and social links. inflate builds the layout and hands its
 * root to the private constructor, which looks up every view by id once, so callers read the
 * properties instead of searching the tree.
 */
package common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ray.prawo_jazdy.R

/** The views of layout referrer (a driving school: map, address, offices, phones, site, e-mail, social pages). */
class ReferrerBinding private constructor(val root: LinearLayout) {
    /**
     * Every property is resolved during construction, so the layout must hold each id below with a
     * view of the declared type; a missing id or another view type makes construction fail instead
     * of a later access.
     */
    val mainLayout: ViewGroup = root.findViewById<ViewGroup>(R.id.mainLayout)
    val mapImage: ImageView = root.findViewById<ImageView>(R.id.mapImage)
    val addressLayout: View = root.findViewById<View>(R.id.addressLayout)
    val addressLine1: TextView = root.findViewById<TextView>(R.id.addressLine1)
    val addressLine2: TextView = root.findViewById<TextView>(R.id.addressLine2)
    val officesDivider: View = root.findViewById<View>(R.id.officesDivider)
    val officesLayout: View = root.findViewById<View>(R.id.officesLayout)
    val officesCount: TextView = root.findViewById<TextView>(R.id.officesCount)
    val phoneLayout: View = root.findViewById<View>(R.id.phoneLayout)
    val firstPhone: TextView = root.findViewById<TextView>(R.id.firstPhone)
    val showAllNumbers: View = root.findViewById<View>(R.id.showAllNumbers)
    val moreText: TextView = root.findViewById<TextView>(R.id.moreText)
    val moreArrow: View = root.findViewById<View>(R.id.moreArrow)
    val phoneDivider: View = root.findViewById<View>(R.id.phoneDivider)
    val otherPhones: ViewGroup = root.findViewById<ViewGroup>(R.id.otherPhones)
    val phoneBigDivider: View = root.findViewById<View>(R.id.phoneBigDivider)
    val siteLayout: View = root.findViewById<View>(R.id.siteLayout)
    val site: TextView = root.findViewById<TextView>(R.id.site)
    val emailLayout: View = root.findViewById<View>(R.id.emailLayout)
    val email: TextView = root.findViewById<TextView>(R.id.email)
    val vk: View = root.findViewById<View>(R.id.vk)
    val inst: View = root.findViewById<View>(R.id.inst)
    val ok: View = root.findViewById<View>(R.id.ok)
    val fb: View = root.findViewById<View>(R.id.fb)
    val youtube: View = root.findViewById<View>(R.id.youtube)
    val zen: View = root.findViewById<View>(R.id.zen)

    companion object {
        // parent and attachToParent go straight to LayoutInflater.inflate; with the defaults
        // nothing is attached and the layout's own root is returned, which must be a LinearLayout
        // for the cast to succeed.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            ReferrerBinding(inflater.inflate(R.layout.referrer, parent, attachToParent) as LinearLayout)
    }
}
