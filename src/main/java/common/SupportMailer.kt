package common

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.core.EmailSender
import app.core.ExternalLinks
import app.core.LeaderboardPrefs
import app.core.UserPreferences
import android.content.Context
import android.content.pm.PackageManager
import org.fenromex.pdd.data.server.ServerData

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

    /** Opens [url]: in the app's browser screen when [inApp], else in the app that handles it. */
    fun openUrl(activity: Activity, url: String, pageAnalyticsName: String, inApp: Boolean) =
        if (inApp) openSite(activity, url, "", pageAnalyticsName) else ExternalLinks.openLink(activity, url)

    /** The rules screen's name for [openUrl]. */
    fun openLink(activity: Activity, url: String, pageAnalyticsName: String, inApp: Boolean) =
        openUrl(activity, url, pageAnalyticsName, inApp)

    /** Some app on the device writes e-mail. */
    fun hasMailClient(ctx: Context): Boolean =
        Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).resolveActivity(ctx.packageManager) != null

    fun isPackageInstalled(ctx: Context, packageName: String): Boolean = try {
        ctx.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** Shares a picture of a result ([uri], null: nothing to share) with one of the share texts. */
    fun shareImage(activity: Activity, uri: Uri?) {
        if (uri == null) return
        val config = ServerData.getShareConfig(activity)
        val intent = Intent(Intent.ACTION_SEND)
            .setType("image/png")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .putExtra(Intent.EXTRA_TEXT, (config.shareSocialTexts.randomOrNull() ?: "") + " " + config.appUrl)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        ExternalLinks.startIntentOrToast(activity, Intent.createChooser(intent, null))
    }

    /** No ads are shown: the full version was bought. */
    fun isAdFree(ctx: Context): Boolean = !AdsManager.Policy.canShow(ctx)
}
