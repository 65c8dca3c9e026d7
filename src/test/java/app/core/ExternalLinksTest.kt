/*
 * Drives ExternalLinks from a bare AppCompatActivity and reads back the intent it started through
 * Robolectric's shadow. When the package manager resolves no activity for the link's ACTION_VIEW,
 * the in-app BrowserActivity starts with url and title extras. Once a resolver is registered for
 * that intent, the plain view intent goes out instead.
 */
package app.core

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import org.fenromex.pdd.ui.activities.BrowserActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Links open in an outside app when one handles them, else in the in-app browser. */
@RunWith(RobolectricTestRunner::class)
class ExternalLinksTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun linkWithoutAnOutsideHandlerOpensInTheInAppBrowser() {
        // A null title reaches BrowserActivity as an empty string, as the last assertion shows.
        ExternalLinks.openLinkOrBrowser(activity, "https://news.example/a", null, "news")

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(BrowserActivity::class.java.name, started.component!!.className)
        assertEquals("https://news.example/a", started.getStringExtra("url"))
        assertEquals("", started.getStringExtra("title"))
    }

    @Test
    fun linkWithAnOutsideHandlerOpensThere() {
        val view = Intent(Intent.ACTION_VIEW, Uri.parse("https://news.example/a"))
        // Robolectric's package manager resolves nothing by default, so this ResolveInfo is what
        // gives the link an outside handler; it must match the intent that ExternalLinks builds.
        shadowOf(activity.packageManager).addResolveInfoForIntent(view, android.content.pm.ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "web.browser"; name = "Browser" }
        })

        ExternalLinks.openLinkOrBrowser(activity, "https://news.example/a", "News", "news")

        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun privacyPolicyOpensThePolishPolicyInTheBrowser() {
        // With no outside handler registered, the privacy policy goes to BrowserActivity with a
        // fixed Polish URL and a fixed Polish title.
        ExternalLinks.openPrivacyPolicy(activity)

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(BrowserActivity::class.java.name, started.component!!.className)
        assertEquals("https://vendor.example/legal/privacy/pl/exam/", started.getStringExtra("url"))
        assertEquals("Polityka prywatności", started.getStringExtra("title"))
    }
}
