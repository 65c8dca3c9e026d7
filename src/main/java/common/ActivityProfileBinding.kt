/*
 * Gives typed access to the views of layout activity_profile, in the manner of generated view
 * binding. inflate() inflates the layout and casts the result to FrameLayout. The constructor then
 * looks up every view once, in declaration order, and keeps it in a property. Callers get the
 * binding only through inflate, since the constructor is private.
 */
package common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import org.fenromex.pdd.ui.components.NoPaddingBottomNavigation
import ray.prawo_jazdy.R

/** The views of layout activity_profile (the older profile: user, purchases, links, bottom navigation). */
class ActivityProfileBinding private constructor(val root: FrameLayout) {
    /**
     * Each lookup runs during construction. findViewById returns a platform type, so an id missing
     * from the layout fails with a NullPointerException here rather than at first use.
     */
    val appBar: View = root.findViewById<View>(R.id.appBar)
    val toolbar: Toolbar = root.findViewById<Toolbar>(R.id.toolbar)
    val userAvatar: ImageView = root.findViewById<ImageView>(R.id.userAvatar)
    val userAvatarEdit: View = root.findViewById<View>(R.id.userAvatarEdit)
    val userName: TextView = root.findViewById<TextView>(R.id.userName)
    val userRatingPlace: TextView = root.findViewById<TextView>(R.id.userRatingPlace)
    val userStartDate: TextView = root.findViewById<TextView>(R.id.userStartDate)
    val userNameEdit: View = root.findViewById<View>(R.id.userNameEdit)
    /**
     * This is the scrolling content, distinct from root, which is the layout's top FrameLayout.
     */
    val rootLayout: ScrollView = root.findViewById<ScrollView>(R.id.rootLayout)
    val referrerDivider1: View = root.findViewById<View>(R.id.referrerDivider1)
    val referrerBtn: View = root.findViewById<View>(R.id.referrerBtn)
    val referrerName: TextView = root.findViewById<TextView>(R.id.referrerName)
    val referrerDivider2: View = root.findViewById<View>(R.id.referrerDivider2)
    val btnFullBuy: TextView = root.findViewById<TextView>(R.id.btnFullBuy)
    val btnRestorePurchase: View = root.findViewById<View>(R.id.btnRestorePurchase)
    val btnStartTest: View = root.findViewById<View>(R.id.btnStartTest)
    val btnLearn: View = root.findViewById<View>(R.id.btnLearn)
    val btnWriteDevelopers: View = root.findViewById<View>(R.id.btnWriteDevelopers)
    val layoutVkGroup: View = root.findViewById<View>(R.id.layoutVkGroup)
    val layoutFbGroup: View = root.findViewById<View>(R.id.layoutFbGroup)
    /**
     * dvsaInfo and italyInfo are plain Views; this binding only exposes them.
     */
    val dvsaInfo: View = root.findViewById<View>(R.id.dvsaInfo)
    val italyInfo: View = root.findViewById<View>(R.id.italyInfo)
    val loading: View = root.findViewById<View>(R.id.loading)
    /**
     * The bottom bar has its own navigation type, so a different view under this id fails the cast
     * at construction.
     */
    val bottomNavigation: NoPaddingBottomNavigation = root.findViewById<NoPaddingBottomNavigation>(R.id.bottomNavigation)

    companion object {
        // The inflated view must be a FrameLayout, or the cast throws ClassCastException before
        // any lookup.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            ActivityProfileBinding(inflater.inflate(R.layout.activity_profile, parent, attachToParent) as FrameLayout)
    }
}
