package common

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.core.EmailSender
import app.core.ExternalLinks
import app.core.LeaderboardPrefs
import app.core.UserPreferences

/** Contacts from the older screens: the app's support, and a driving school's site, phone and e-mail. */
object SupportMailer {
    fun openSupport(activity: Activity) =
        ExternalLinks.sendSupportEmail(activity, "", UserPreferences.getUserId(activity), LeaderboardPrefs(activity).getLocalUserId())

    fun openSite(activity: Activity, site: String, title: String, pageAnalyticsName: String) =
        ExternalLinks.openLinkOrBrowser(activity, site, title, pageAnalyticsName)

    fun openLink(activity: Activity, url: String, title: String, pageAnalyticsName: String) =
        openSite(activity, url, title, pageAnalyticsName)

    fun callPhone(activity: Activity, phone: String) =
        ExternalLinks.startIntentOrToast(activity, Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))

    /** Opens a new e-mail to [email]; throws when no app can write it. */
    fun sendEmail(activity: Activity, email: String) {
        check(EmailSender.from(activity).to(email).send()) { "no app writes e-mail" }
    }
}
