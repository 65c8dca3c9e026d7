/*
 * Inflates the preferences layout and looks up its views once, holding them as fields so a
 * settings screen can set listeners and texts without repeated findViewById calls. Construction
 * goes only through inflate, and every field is resolved right after the root exists.
 */
package o

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.switchmaterial.SwitchMaterial
import ray.prawo_jazdy.R

/** The views of layout preferences (the older settings list). */
class PreferencesBinding private constructor(val root: LinearLayout) {
    /**
     * findViewById gives a platform type, so an id missing from the layout fails the non-null
     * property check and the whole binding fails to construct.
     */
    val ticketsDesc: TextView = root.findViewById<TextView>(R.id.ticketsDesc)
    val appearanceSettings: View = root.findViewById<View>(R.id.appearanceSettings)
    val ticketsSettings: View = root.findViewById<View>(R.id.ticketsSettings)
    val notificationsSettings: View = root.findViewById<View>(R.id.notificationsSettings)
    val statReset: View = root.findViewById<View>(R.id.statReset)
    val devSettings: View = root.findViewById<View>(R.id.devSettings)
    val turboModeSwitch: SwitchMaterial = root.findViewById<SwitchMaterial>(R.id.turboModeSwitch)
    val supportBtn: View = root.findViewById<View>(R.id.supportBtn)
    val autoschoolKey: View = root.findViewById<View>(R.id.autoschoolKey)
    val mediaDownloadSettingTitle: View = root.findViewById<View>(R.id.mediaDownloadSettingTitle)
    val mediaDownload: View = root.findViewById<View>(R.id.mediaDownload)
    val mediaDownloadSwitch: SwitchMaterial = root.findViewById<SwitchMaterial>(R.id.mediaDownloadSwitch)
    val mediaDownloadText: TextView = root.findViewById<TextView>(R.id.mediaDownloadText)
    val getDownloaderLogsBtn: View = root.findViewById<View>(R.id.getDownloaderLogsBtn)

    companion object {
        // With the defaults the layout's own root is returned; with attachToParent true, inflate
        // returns the parent instead, so the cast then needs the parent to be a LinearLayout.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            PreferencesBinding(inflater.inflate(R.layout.preferences, parent, attachToParent) as LinearLayout)
    }
}
