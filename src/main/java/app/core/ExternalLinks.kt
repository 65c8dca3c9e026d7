/*
 * Routes the app's outward navigation through Android intents: opening URLs, the store page, the
 * companion org.fenromex app, support email, subscription management, legal pages and image
 * sharing. Several entry points build an intent, ask resolveActivity whether anything can handle
 * it, then either start it or show the error toast. openKoapApp and openSubscriptions instead rely
 * on catching ActivityNotFoundException. Legal links and the social account are chosen by
 * FlavorSelector. Both share methods record in default preferences that a share was started.
 */
package app.core

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.exam.data.remote_config.RemoteConfig
import kotlin.random.Random
import org.fenromex.pdd.ui.activities.BrowserActivity

/**
 * External links.
 */
object ExternalLinks
{
    // The page address and the app id both follow FlavorSelector.isStandardFlavor(): the standard
    // flavor gets the first pair and every other flavor gets the second. Both are evaluated once,
    // when the object is first initialised.
    val socialAccount = SocialAccount(
        site = if (FlavorSelector.isStandardFlavor())
            "https://www.facebook.com/examplepage.one/"
        else
            "https://www.facebook.com/examplepage.two",
        appId = if (FlavorSelector.isStandardFlavor())
            "FACEBOOK_PAGE_ID_ONE"
        else
            "FACEBOOK_PAGE_ID_TWO"
    )

    @JvmStatic
    fun openLink(activity: Activity, url: String?)
    {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // The flag lets the receiving app read a content URI passed here. The intent is resolved
        // before it is started, so a missing handler gives a toast instead of a crash.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startIntentOrToast(activity, intent)
    }

    @JvmStatic
    fun openStorePage(activity: Activity)
    {
        val intent = Intent(Intent.ACTION_VIEW)
        // Uses the market: scheme with this app's own package name. When nothing handles that
        // scheme, resolveActivity returns null and only the error toast shows.
        intent.data = Uri.parse("market://details?id=" + activity.packageName)
        val handler = intent.resolveActivity(activity.packageManager)
        if (handler != null)
        {
            activity.startActivity(intent)
        } else
        {
            Toast.makeText(activity, StringIds.ERROR, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Asks the org.fenromex app to show the KoAP article [koapName];
     * falls back to [openPddApp] with a dialog when the name is blank or
     * the app can't handle the request.
     */
    @JvmStatic
    fun openKoapApp(activity: Activity, url: String?, koapName: String)
    {
        val rawName = koapName
        if (rawName.isNotBlank())
        {
            var articleName = rawName
            // Strips a leading "КоАП" label so only the article reference is sent: "КоАП 12.9"
            // becomes " 12.9" here and "12.9" after the trim below.
            if (articleName.startsWith("КоАП"))
            {
                articleName = articleName.substring(4)
            }
            // Trims every character up to and including the space code point, so control
            // characters are removed along with spaces.
            articleName = articleName.trim { it <= ' ' }
            val intent = Intent()
            // An implicit intent with a custom action, started without a resolveActivity check, so
            // a missing receiver surfaces as ActivityNotFoundException below.
            intent.action = "org.fenromex.showKoap"
            intent.putExtra("koapFromOtherProgram", articleName)
            intent.putExtra("from_app", "Экзамен ПДД")
            try
            {
                activity.startActivity(intent)
            }
            catch (e: ActivityNotFoundException)
            {
                // Both failure paths, a blank name and no receiver, fall back to launching the
                // companion app with the install dialog enabled.
                openPddApp(activity, url = url, showDialog = true)
            }
        }
        else
        {
            openPddApp(activity, url = url, showDialog = true)
        }
    }

    /**
     * Launches the org.fenromex app; when it is missing, either shows
     * a dialog for [url] or opens [url] directly.
     */
    @JvmStatic
    fun openPddApp(activity: Activity, url: String?, showDialog: Boolean)
    {
        val pkg = "org.fenromex"

        // Yields null when the package has no launchable entry, which skips straight to the
        // fallback below.
        val intent = activity.packageManager.getLaunchIntentForPackage(pkg)
        intent?.let {
            if (it.resolveActivity(activity.packageManager) != null)
            {
                it.putExtra("from_app", "Экзамен ПДД")
                activity.startActivity(it)
                // Returning here keeps the fallback from also running after a successful launch.
                return
            }
        }

        if (showDialog)
        {
            // The cast requires activity to be a FragmentActivity; any other Activity throws
            // ClassCastException here.
            DialogUtil.instance.showInstallAppDialog(activity as FragmentActivity, url)
        }
        else
        {
            // Without the dialog, url is opened directly, and startIntentSafely turns a missing
            // handler or a start failure into a toast.
            val openIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startIntentSafely(activity, openIntent)
        }
    }

    @JvmStatic
    fun sendSupportEmail(act: Activity, message: String, analyticsUserId: String, lId: Int)
    {
        try
        {
            // The subject carries a fixed version string. The body runs in this order: localized
            // intro text, the message, then the Id, L_Id and Android SDK lines.
            val sent = EmailSender
                .from(act)
                .to("support@app.example")
                .subject("${ActivityHelper.contextOf(act).getString(StringIds.SUBJECT)} 4.8.2 - Android")
                .body(ActivityHelper.contextOf(act).getString(StringIds.BODY_TEXT) + message + "\n\n\nId: " + analyticsUserId + "\nL_Id: " + lId + "\nAndroid SDK: " + Build.VERSION.SDK_INT)
                .send()
            // A false result from send() and any thrown exception both end in the same error
            // toast.
            if (!sent)
            {
                Toast.makeText(act, StringIds.ERROR, Toast.LENGTH_SHORT).show()
            }
        }
        catch (e: Exception)
        {
            Toast.makeText(act, StringIds.ERROR, Toast.LENGTH_SHORT).show()
        }
    }

    @JvmStatic
    fun startIntentSafely(activity: Activity, intent: Intent)
    {
        // Guards twice: resolveActivity filters out intents that no app handles, and the try
        // covers failures when starting one that does.
        val resolveIntent = intent.resolveActivity(activity.packageManager)
        if (resolveIntent != null)
            try
            {
                activity.startActivity(intent)
            }
            catch (e: Exception)
            {
                Toast.makeText(activity, StringIds.ERROR, Toast.LENGTH_SHORT).show()
            }
        else
        {
            Toast.makeText(activity, StringIds.ERROR, Toast.LENGTH_SHORT).show()
        }
    }

    // There is no resolve check and no toast here; if no app can open the subscriptions page, the
    // exception is only printed.
    fun openSubscriptions(act: Activity, sku: String)
    {
        try
        {
            act.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/account/subscriptions?sku=$sku&package=${act.packageName}")
                )
            )
        }
        catch (e: ActivityNotFoundException)
        {
            e.printStackTrace()
        }
    }

    fun openLinkOrBrowser(activity: Activity, link: String, title: String?, pageAnalyticsName: String)
    {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        // Prefers any external handler for the link. Only when none resolves does the in-app
        // BrowserActivity show it, with a null title passed as an empty string.
        if (intent.resolveActivity(activity.packageManager) != null)
            activity.startActivity(intent)
        else
            BrowserActivity.start(
                activity,
                title = title ?: "",
                url = link,
                pageAnalyticsName = pageAnalyticsName
            )
    }

    fun openPrivacyPolicy(act: Activity)
    {
        // Fixed Region objects are matched by equality, while UsaRegion is matched with is, so any
        // UsaRegion instance gets the US link; every other flavor falls to the generic page.
        val link = when (FlavorSelector.flavor)
        {
            Region.PolandRegion ->
                "https://vendor.example/legal/privacy/pl/exam/"
            Region.UkRegion ->
                "https://vendor.example/legal/privacy/uk/exam/"
            Region.UkMotoRegion ->
                "https://vendor.example/legal/privacy/uk/exam_moto/"
            Region.UkCdRegion ->
                "https://vendor.example/legal/privacy/uk/exam_lgv_pcv/"
            Region.UkAdiRegion ->
                "https://vendor.example/legal/privacy/uk/exam_adi/"
            is Region.UsaRegion ->
                "https://vendor.example/legal/US/dmv/policy/"
            else -> "https://vendor.example/legal/privacy/exam_pdd/"
        }

        // Legal pages open in the in-app BrowserActivity rather than through an external intent.
        BrowserActivity.start(
            act,
            title = act.getString(LegalStringIds.POLICY),
            url = link,
            pageAnalyticsName = "privacy"
        )
    }

    fun openTermsOfUse(act: Activity)
    {
        // Uses the same flavor mapping as openPrivacyPolicy with the terms addresses; the fallback
        // is the same generic page in both methods.
        val link = when (FlavorSelector.flavor)
        {
            Region.PolandRegion ->
                "https://vendor.example/legal/privacy/pl/exam_terms/"
            Region.UkRegion ->
                "https://vendor.example/legal/privacy/uk/exam_terms/"
            Region.UkMotoRegion ->
                "https://vendor.example/legal/privacy/uk/exam_moto_terms/"
            Region.UkCdRegion ->
                "https://vendor.example/legal/privacy/uk/exam_lgv_pcv_terms/"
            Region.UkAdiRegion ->
                "https://vendor.example/legal/privacy/uk/exam_adi_terms/"
            is Region.UsaRegion ->
                "https://vendor.example/legal/US/dmv/terms/"
            else -> "https://vendor.example/legal/privacy/exam_pdd/"
        }

        BrowserActivity.start(
            act,
            title = act.getString(LegalStringIds.TERMS),
            url = link,
            pageAnalyticsName = "privacy"
        )
    }

    fun shareImageWithConfig(
        act: AppCompatActivity,
        remoteConfig: RemoteConfig,
        uri: Uri?
    )
    {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "image/"
        val shareConfig = remoteConfig.shareConfig()
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareConfig.subject())
        val texts = shareConfig.texts()
        // Picks one share text at random and appends the configured URL after a space.
        // Random.nextInt(0, size) throws IllegalArgumentException if texts is empty, because the
        // range is then empty.
        shareIntent.putExtra(Intent.EXTRA_TEXT, "${texts[Random.nextInt(0, texts.size)]} ${shareConfig.url()}")
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val context = ActivityHelper.contextOf(act)
        // The preference is written before the chooser opens, so it records that sharing was
        // started, whatever the user then does in the chooser.
        context.markShareSuccess()
        act.startActivity(Intent.createChooser(shareIntent, "Поделиться"))
    }

    // Unlike shareImageWithConfig, the caller can supply the text without the URL, and the URL is
    // appended here. When the text is omitted it defaults to a random share text, and random()
    // throws NoSuchElementException if that list is empty.
    fun shareImageWithText(
        act: AppCompatActivity,
        remoteConfig: RemoteConfig,
        uri: Uri? = run {
            // Runs only when the caller passes no uri: the bundled image is decoded and saved, and
            // the lambda shows a toast if saving fails.
            val image = BitmapFactory.decodeResource(act.resources, DrawableIds.SHARE_IMAGE)
            ScreenshotSaver.instance.saveToUri(act, image) {
                Toast.makeText(act, StringIds.CANT_CREATE_IMAGE, Toast.LENGTH_LONG).show()
            }
        },
        textWithoutUrl: String = remoteConfig.shareConfig().texts().random(),
    )
    {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "image/"
        val shareConfig = remoteConfig.shareConfig()
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareConfig.subject())
        shareIntent.putExtra(Intent.EXTRA_TEXT, "$textWithoutUrl ${shareConfig.url()}")
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val context = ActivityHelper.contextOf(act)
        context.markShareSuccess()
        act.startActivity(Intent.createChooser(shareIntent, "Поделиться"))
    }

    fun Context.markShareSuccess()
    {
        val editor = AppUtils.getDefaultPreferences(this).edit()
        editor.putBoolean("pref_any_success_share", true)
        // commit() writes synchronously on the calling thread; its boolean result is not checked.
        editor.commit()
    }

    fun startIntentOrToast(activity: Activity, myIntent: Intent)
    {
        // Unlike startIntentSafely, only resolution is checked here, so an exception thrown by
        // startActivity itself propagates to the caller.
        val resolveIntent = myIntent.resolveActivity(activity.packageManager)
        if (resolveIntent != null)
            activity.startActivity(myIntent)
        else
            Toast.makeText(activity, StringIds.ERROR, Toast.LENGTH_SHORT).show()
    }
}
