/*
 * Shows how a finished test went, as right answers out of all questions taken from the launching
 * intent, with a button that opens a store page for another app. onCreate sets up the layout and
 * toolbar through the styling base class. It sets the button's label by whether the package
 * "org.fenromex" is installed and sends clicks to onDownloadClick, which logs an analytics event
 * and hands the URL to SupportMailer.openUrl.
 */
package org.fenromex.pdd.ui.activities

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import common.AnalyticsEvents
import common.SupportMailer
import ray.prawo_jazdy.R

/**
 * Показ результата ДПС теста и ссылка на приложение штрафов
 */
class ActivityDpsResult: ActivityWithStyling() {

    /// обработчик нажатия на кнопку
    private fun onDownloadClick(v: View) {
        AnalyticsEvents.trackDpsLinkClick()

        // The referrer value is URL-encoded (%3D for '=', %26 for '&'), so all campaign parameters
        // stay inside one referrer query parameter.
        val uri = "https://play.google.com/store/apps/details?id=org.fenromex" +
                "&referrer=utm_source%3Dexam_pdd%26utm_term%3Ddps_link%26utm_content%3Ddps_test%26utm_campaign%3Dcross_app_promotion_dps"
        SupportMailer.openUrl(this, uri, "ДПС тест/", false)
    }

    /// текст кнопки зависит от того, установлено ли приложение
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dps_result)

        val toolbar = findViewById<Toolbar>(R.id.mainToolbar)
        setupToolbar(toolbar, true)

        val btnDownload = findViewById<Button>(R.id.btnDownload)
        // The layout's own label stays unless the package is found. Either way the click opens the
        // same store URL.
        if (SupportMailer.isPackageInstalled(applicationContext,"org.fenromex"))
            btnDownload.setText(R.string.DPSTesterResultFinesOpen)

        btnDownload.setOnClickListener { onDownloadClick(it) }

        // передаем строку сколько вопросов из скольки
        val answers = findViewById<TextView>(R.id.answersDpsText)
        val intent = intent
        // A missing extra falls back to 0, so an intent without extras shows the string filled
        // with 0 and 0. The count view is hidden only when there is no intent at all.
        if (intent != null) {
            answers.text = getString(
                R.string.DPSTesterResultTv,
                intent.getIntExtra("sis_count_right_answer",0),
                intent.getIntExtra("count_questions",0)
            )
        }
        else {
            answers.visibility = View.GONE
        }
    }

    companion object
}
