/*
 * Screen offering to install another app. It marks itself as shown as soon as it is created, logs
 * analytics, and uses a white close icon as up navigation. Its button logs a click, opens offerUrl
 * and closes the screen. The companion decides whether to show the offer at all: the feature flag
 * is on, the app was opened more than once, the offer was not shown yet, and
 * SupportMailer.hasMailClient is false. The shown state is a single boolean in common.prefs.
 */
package org.fenromex.pdd.ui.activities

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.core.graphics.drawable.DrawableCompat
import org.fenromex.ExamApp
import common.AnalyticsEvents
import common.FeatureFlagsProvider
import common.SupportMailer
import common.prefs as getPrefs
import ray.prawo_jazdy.R

class InstallFinesOfferActivity : AppCompatActivity(R.layout.activity_install_fines_offer) {

    private val offerUrl = "https://redirect.appmetrica.yandex.com/serve/APPMETRICA_TRACKING_ID"

    private fun onInstallClick(v: View) {
        AnalyticsEvents.trackInstallOfferClick()
        SupportMailer.openUrl(this, offerUrl, "Оффер установки штрафов/", false)
        // Closes the screen after the link is opened, so going back does not return to the offer.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // позволяем показать оффер только один раз

        markOfferShown(applicationContext)
        // The offer is recorded as shown before any UI setup, so closing it at once still makes
        // shouldShowOffer return false afterwards.
        AnalyticsEvents.trackInstallOfferShown()

        val toolbar = findViewById<Toolbar>(R.id.mainToolbar)

        setSupportActionBar(toolbar)

        // The up button shows the navigation icon that is replaced by the tinted close icon below.
        // Its clicks arrive as android.R.id.home in onOptionsItemSelected.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(false)

        supportActionBar!!.title = "Предложение"

        val closeDrawable = ContextCompat.getDrawable(this, R.drawable.ic_close)
        // mutate gives the wrapped drawable its own state, so the white tint does not change other
        // users of ic_close.
        val wrapClose = DrawableCompat.wrap(closeDrawable!!).mutate()
        DrawableCompat.setTint(wrapClose, ContextCompat.getColor(this, android.R.color.white))
        toolbar.navigationIcon = wrapClose

        findViewById<View>(R.id.btn).setOnClickListener { onInstallClick(it) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        // Returns true for every item, so none falls through to the superclass, and only home
        // closes the screen.
        return true
    }

    companion object {

        /// если показывали оффер, то повторно не показываем
        private const val prefIsOfferShown = "pref_is_offer_showed"

        /**
         * Проверка нужно ли показывать предложение установить приложение штрафов
         *
         * @param ctx - контекст.
         */
        fun shouldShowOffer(ctx: Context): Boolean {
            // The checks run left to right and stop at the first false. For example, with the flag
            // on and an open count of 1, the result is false before the prefs are read. The open
            // count must be at least 2.
            return FeatureFlagsProvider.isFeatureEnabled() &&
                    ExamApp.getOpenCount(ctx) > 1 && !isOfferShown(ctx) && !SupportMailer.hasMailClient(ctx)
        }

        /**
         * Проверка показывалось ли предложение
         *
         * @param ctx - контекст.
         */
        fun isOfferShown(ctx: Context): Boolean {
            // False when the key has never been written.
            return ctx.getPrefs().getBoolean(prefIsOfferShown, false)
        }


        /**
         * Отметить, что мы показали предложение
         */
        @SuppressLint("ApplySharedPref")
        fun markOfferShown(ctx: Context) {
            // commit = true writes to disk synchronously before returning, and the lint
            // suppression covers that synchronous commit.
            ctx.getPrefs().edit(commit = true) { putBoolean(prefIsOfferShown, true) }
        }
    }
}
