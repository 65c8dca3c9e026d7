package common

import android.app.Activity
import app.core.ExternalLinks
import org.fenromex.pdd.data.server.ServerData
import org.fenromex.pdd.ui.MainMenuForm
import org.fenromex.pdd.ui.activities.ProfileActivity

/** The profile's links: privacy policy, how to get the licence, a test, the app's social pages. */
object AppLinks {
    fun openPrivacy(activity: Activity) = ExternalLinks.openPrivacyPolicy(activity)

    /** The licensing authority's page of the flavour's country (ProfileActivity.url). */
    fun openLearn(activity: Activity) = ExternalLinks.openLink(activity, ProfileActivity.url)

    /** An exam simulation. */
    fun startTest(activity: Activity) = MainMenuForm.startSimulation(activity, false)

    /** The app's group pages from the params server's share settings. */
    fun openPrimary(activity: Activity) = ExternalLinks.openLink(activity, ServerData.getShareConfig(activity).vkUrl)

    fun openSecondary(activity: Activity) = ExternalLinks.openLink(activity, ServerData.getShareConfig(activity).fbUrl)
}
