/*
 * Shows one referrer's contact screen. The referrer comes from ReferrerRepository, and one of its
 * offices is picked by an index stored in shared preferences, which the companion object reads and
 * writes. onCreate wires the click handlers once and then calls bindOfficeDetails, which fills the
 * address, map, site, email, social icons and phones for the current office. For email, site and
 * phones it falls back to the referrer-wide value when the office's own value is blank or empty.
 * onResume re-reads the stored index and rebinds the office details when it now points to a
 * different office.
 */
package org.fenromex.pdd.ui.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.content.edit
import androidx.core.view.doOnPreDraw
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.squareup.picasso.Picasso
import common.Analytics
import common.ReferrerBinding
import common.ReferrerRepository
import common.SupportMailer
import common.appContext
import common.isNullOrEmptyString
import common.openActivity as launchActivity
import common.openUrl
import common.setVisible
import common.setVisibleOrInvisible
import common.sharedPrefs
import org.fenromex.pdd.data.items.referrer.ReferrerInfo
import org.fenromex.pdd.data.items.referrer.ReferrerOfficeInfo
import ray.prawo_jazdy.R

class ReferrerActivity : ActivityWithStyling() {
    private lateinit var binding: ReferrerBinding

    /**
     * Flipped by the show-all-numbers click; it decides whether the extra phone rows and dividers
     * are visible and whether the arrow is rotated.
     */
    private var phonesExpanded = false

    private lateinit var referrerOfficeInfo: ReferrerOfficeInfo
    private lateinit var referrerInfo: ReferrerInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ReferrerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val toolbar = findViewById<Toolbar>(R.id.mainToolbar)
        setupToolbar(toolbar, true)
        // The `!!` throws if the repository holds no referrer yet, so the data must be loaded
        // before this screen opens.
        referrerInfo = ReferrerRepository.referrerInfo().value!!
        // Must come after referrerInfo is assigned, because getSelectedOffice reads its office
        // list.
        referrerOfficeInfo = getSelectedOffice()
        supportActionBar!!.title = referrerInfo.shortName

        binding.addressLayout.setOnClickListener {
            Analytics.referrerMapClick()
            val (lat, lon) = referrerOfficeInfo.coordinate
            val name = referrerInfo.name
            // The query part is percent-encoded so that the name cannot break the URI; z=16 sets
            // the map zoom.
            val geoUri = Uri.parse("geo:$lat,$lon?q=${Uri.encode("$lat,$lon($name)")}&z=16")
            startActivity(Intent(Intent.ACTION_VIEW, geoUri))
        }

        binding.siteLayout.setOnClickListener {
            Analytics.referrerSiteClick()
            SupportMailer.openSite(
                this,
                site,
                referrerInfo.name,
                ""
            )
        }

        binding.emailLayout.setOnClickListener {
            openEmailApp(email)
        }
        bindOfficeDetails()
        bindOffices()
        bindSocialLinks()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.message -> {
                openEmailApp(email)
            }
            R.id.phone -> {
                Analytics.referrerPhoneClick()
                // Calls the first number of the current office, or the referrer's first number
                // when the office lists none.
                SupportMailer.callPhone(this, getPhones()[0])
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        val selectedOffice = getSelectedOffice()
        // Compares with ReferrerOfficeInfo equality, so the view is rebound only when the stored
        // index now resolves to a different office.
        if (selectedOffice != referrerOfficeInfo) {
            referrerOfficeInfo = referrerInfo.offices[Companion.getSelectedOfficeIndex(appContext())]
            bindOfficeDetails()
        }
    }

    /**
     * The office email wins unless it is blank, in which case the referrer-wide email is used.
     */
    private val email
        get() = if (referrerOfficeInfo.email.isBlank()) {
            referrerInfo.email
        } else referrerOfficeInfo.email

    private fun getSelectedOffice(): ReferrerOfficeInfo {
        val selectedOfficeIndex = Companion.getSelectedOfficeIndex(appContext())
        // Clamps a stored index that is too high: a saved 5 with three offices selects index 2.
        return referrerInfo.offices[selectedOfficeIndex.coerceAtMost(referrerInfo.offices.lastIndex)]
    }

    private val site
        get() = if (referrerOfficeInfo.site.isBlank()) {
            referrerInfo.site
        } else referrerOfficeInfo.site

    private fun openEmailApp(email: String) {
        Analytics.referrerEmailClick()
        // Any exception thrown while handing off to a mail app becomes a short toast instead of a
        // crash.
        try {
            SupportMailer.sendEmail(this, email)
        } catch (e: Exception) {
            Toast.makeText(this, R.string.notFoundSuitableApp, Toast.LENGTH_SHORT).show()
        }
    }

    private fun getPhones(): Array<String> {
        return if (referrerOfficeInfo.phones.isEmpty()) {
            referrerInfo.phones
        } else referrerOfficeInfo.phones
    }

    private fun bindPhones() {
        val phones = getPhones()
        binding.firstPhone.text = phones[0]
        binding.phoneLayout.setOnClickListener {
            Analytics.referrerPhoneClick()
            SupportMailer.callPhone(this, phones[0])
        }

        // The expander appears only when there are two or more numbers.
        binding.showAllNumbers.setVisible(phones.size > 1)
        // Counts the hidden numbers: with three phones the label reads "ещё 2".
        binding.moreText.text = "ещё ${phones.size - 1}"
        binding.showAllNumbers.setOnClickListener {
            phonesExpanded = !phonesExpanded
            // Started before the visibility changes so that they animate together over 200 ms.
            TransitionManager.beginDelayedTransition(
                binding.mainLayout,
                AutoTransition().also { it.duration = 200 }
            )
            binding.phoneDivider.setVisible(phonesExpanded)
            binding.phoneBigDivider.setVisible(phonesExpanded)
            binding.otherPhones.setVisible(phonesExpanded)
            binding.moreText.setVisibleOrInvisible(!phonesExpanded, false)
            binding.moreArrow.rotation = if (phonesExpanded) 180F else 0F
        }

        // Every phone except the first one goes into the expandable list
        binding.otherPhones.removeAllViews()
        // Drops the first number, which is already shown above, so ["a","b","c"] yields rows for
        // "b" and "c"; the earlier removeAllViews keeps a rebind from duplicating rows.
        getPhones().takeLast(getPhones().size - 1).forEach { phone ->
            val textView = layoutInflater.inflate(R.layout.referrer_phone_item, null) as TextView
            textView.text = phone
            binding.otherPhones.addView(textView)
            textView.setOnClickListener {
                Analytics.referrerPhoneClick()
                SupportMailer.callPhone(this, phone)
            }
        }
    }

    private fun bindSocialLinks() {
        with(referrerInfo.social) {
            setupSocialLink(binding.vk, vk, "vk")
            setupSocialLink(binding.inst, instagram, "inst")
            setupSocialLink(binding.ok, ok, "ok")
            setupSocialLink(binding.fb, fb, "fb")
            setupSocialLink(binding.youtube, youtube, "youtube")
            setupSocialLink(binding.zen, zen, "zen")
        }
    }

    private fun setupSocialLink(
        view: View,
        url: String?,
        analyticsLabel: String
    ) {
        // A null link leaves the icon without a click handler; whether the icon shows is decided
        // separately in bindOfficeDetails.
        if (url == null) return
        view.setOnClickListener {
            Analytics.referrerSocialClick(analyticsLabel)
            openUrl(url)
        }
    }

    private fun bindOffices() {
        // The offices row and its divider appear only when the referrer has more than one office.
        if (referrerInfo.offices.size > 1) {
            binding.officesLayout.setVisible(true)
            binding.officesDivider.setVisible(true)
            binding.officesCount.text = referrerInfo.offices.size.toString()
            binding.officesLayout.setOnClickListener {
                Analytics.referrerOfficesClick()
                launchActivity(ReferrerOfficesActivity::class.java)
            }
        } else {
            binding.officesLayout.setVisible(false)
            binding.officesDivider.setVisible(false)
        }
    }

    private fun bindOfficeDetails() {
        // The coordinate is destructured as lat, lon and joined in reverse, because the static map
        // URL's ll and pt parameters take longitude first.
        val point = referrerOfficeInfo.coordinate.let { (lat, lon) -> "$lon,$lat" }
        // The static map size depends on the laid out view sizes
        binding.mainLayout.doOnPreDraw {
            // Scales the map height to a fixed width of 650 so the image keeps the view's
            // proportions: a 300 px high image in a 1080 px wide layout gives 650*300/1080 = 180
            // (integer division).
            val ratio = 650 * binding.mapImage.height / binding.mainLayout.width
            Picasso.get()
                .load("https://static-maps.yandex.ru/1.x/?ll=$point&size=${650}," +
                        "$ratio&z=17&l=map&pt=$point,pm2rdm")
                .placeholder(R.color.superLightGrey)
                .into(binding.mapImage)
        }

        binding.addressLine2.text = referrerOfficeInfo.addressLine2
        binding.addressLine1.text = referrerOfficeInfo.addressLine1
        binding.site.text = site
        binding.email.text = email
        // Each icon is shown only when its link is neither null nor empty.
        binding.vk.setVisible(!referrerInfo.social.vk.isNullOrEmptyString())
        binding.inst.setVisible(!referrerInfo.social.instagram.isNullOrEmptyString())
        binding.ok.setVisible(!referrerInfo.social.ok.isNullOrEmptyString())
        binding.fb.setVisible(!referrerInfo.social.fb.isNullOrEmptyString())
        binding.youtube.setVisible(!referrerInfo.social.youtube.isNullOrEmptyString())
        binding.zen.setVisible(!referrerInfo.social.zen.isNullOrEmptyString())
        // Phones are bound last, and each rebind rebuilds the extra phone rows for the current
        // office.
        bindPhones()
    }

    companion object {
        /**
         * Returns 0, the first office, when no index has been saved.
         */
        fun getSelectedOfficeIndex(ctx: Context): Int =
            ctx.sharedPrefs.getInt("pref_selected_office_index", 0)

        fun saveSelectedOfficeIndex(ctx: Context, index: Int) {
            // commit = true writes synchronously, so a read right after the call sees the new
            // index.
            ctx.sharedPrefs.edit(commit = true) {
                putInt("pref_selected_office_index", index)
            }
        }
    }
}
