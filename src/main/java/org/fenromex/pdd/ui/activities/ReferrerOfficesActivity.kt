/*
 * Shows the current referrer's name as the toolbar subtitle and adds one tappable row per office
 * to officesLayout. Tapping a row logs an analytics event, saves that office's list position
 * through ReferrerActivity and closes the screen. Nothing is reloaded after onCreate.
 */
package org.fenromex.pdd.ui.activities

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.text.HtmlCompat
import common.Analytics
import common.ReferrerRepository as ReferrerState
import common.getContext
import org.fenromex.pdd.data.items.referrer.ReferrerInfo
import ray.prawo_jazdy.R

class ReferrerOfficesActivity : ActivityWithStyling() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.referrer_offices_activity)

        setupToolbar(findViewById<Toolbar>(R.id.mainToolbar), needHomeButton = true)

        // The repository value is read once, so it must already be set when this screen opens; the
        // !! throws on null.
        val data: ReferrerInfo = ReferrerState.referrerInfo().value!!

        // The font tag makes the subtitle text render white.
        supportActionBar!!.subtitle = HtmlCompat.fromHtml(
            "<font color='#ffffff'>${data.name}</font>",
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )

        // What gets saved is the office's position in data.offices, not its text. For example,
        // tapping the second row stores 1.
        data.offices.forEachIndexed { index, officeInfo ->
            val officeTextView = layoutInflater.inflate(R.layout.referrer_ofice_item, null) as TextView
            officeTextView.text = "${officeInfo.addressLine1}, ${officeInfo.addressLine2}"

            officeTextView.setOnClickListener {
                Analytics.events.trackReferrerOfficeClick()
                ReferrerActivity.saveSelectedOfficeIndex(getContext(this), index)

                finish()
            }

            findViewById<ViewGroup>(R.id.officesLayout).addView(officeTextView)
        }
    }
}
