/*
 * Turns each settings event into one action on the given activity: starting a screen, opening an
 * external page, showing a fragment or a toast. Nearly every branch runs at once on the calling
 * thread. The subscription branch launches in the activity's lifecycleScope, so it is cancelled if
 * the activity is destroyed before the billing data arrives. Restore results become toasts, and
 * the message depends on whether any purchases were found.
 */
package app.core

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.exam.data.remote_config.RemoteConfig
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.fenromex.pdd.ui.screens.aboutapp.AboutAppActivity
import org.fenromex.pdd.ui.screens.buypremium.BuyPremiumActivity
import org.fenromex.pdd.ui.screens.choosestate.ChooseStateActivity
import org.fenromex.pdd.ui.screens.editprofile.EditProfileActivity
import org.fenromex.pdd.ui.screens.settings.SettingsActivity

/**
 * The home screen's settings tab: each item opens its screen, page or popup from [activity]; a
 * restore's outcome is shown as a message.
 */
class SettingsEventHandler(
    private val activity: AppCompatActivity,
    private val leaderboardPrefs: LeaderboardPrefs,
    private val remoteConfig: RemoteConfig,
    private val billingRepository: BillingRepository,
    private val userId: UserPreferences,
) {
    fun handleEvent(event: SettingsEvent) {
        when (event) {
            SettingsEvent.AboutTheAppClick -> activity.startActivity(AboutAppActivity::class.java)
            SettingsEvent.PrivacyPolicyClick -> ExternalLinks.openPrivacyPolicy(activity)
            SettingsEvent.ChooseStateClick -> ChooseStateActivity.start(activity, "settings")
            // Each settings entry opens the same SettingsActivity; only the SettingsType passed to
            // it selects which screen appears.
            SettingsEvent.ThemeSettingsClick -> SettingsActivity.launch(activity, SettingsType.Theme)
            SettingsEvent.NotificationsSettingsClick -> SettingsActivity.launch(activity, SettingsType.Notifications)
            SettingsEvent.TestsSettingsClick -> SettingsActivity.launch(activity, SettingsType.Test)
            SettingsEvent.DeveloperSettingsClick -> SettingsActivity.launch(activity, SettingsType.Dev)
            SettingsEvent.ResetStatisticsClick -> ActivityHelper.showFragment(LearningPlanProgressResetFragment(), activity)
            SettingsEvent.RateTheAppClick -> ExternalLinks.openStorePage(activity)
            SettingsEvent.ShareTheAppClick -> ExternalLinks.shareImageWithText(activity, remoteConfig)
            // The support mail gets an empty first argument, the id read by invoking
            // UserPreferences, and the leaderboard's local user id.
            SettingsEvent.WriteToUsClick ->
                ExternalLinks.sendSupportEmail(activity, "", userId(), leaderboardPrefs.getLocalUserId())
            // The lookup runs in a coroutine because productGroups is a flow; first() suspends
            // until its first emission and then uses that one snapshot.
            SettingsEvent.ManageSubscriptionClick -> activity.lifecycleScope.launch {
                // The store's page of the subscription the user owns.
                val sku = billingRepository.productGroups().first().values
                    .flatMap { it.subscriptions }
                    .firstOrNull { it.isEntitlementActive }?.productId.orEmpty()
                // When no subscription has an active entitlement, sku is the empty string and the
                // subscriptions page is still opened with it.
                ExternalLinks.openSubscriptions(activity, sku)
            }
            SettingsEvent.GetPremiumClick -> BuyPremiumActivity.launcher.start(activity, "settings", PremiumSource.Common)
            is SettingsEvent.RestoreSuccess -> activity.showToast(
                activity.getString(
                    if (event.hasPurchases) PurchaseStrings.restoreSuccessMessage else PurchaseStrings.restoreFailedMessage
                )
            )
            is SettingsEvent.RestoreFailed -> activity.showToast(activity.getString(PurchaseStrings.billingErrorMessage))
            // LeaderboardGroupFactory also emits this event, from both the profile card's complete
            // button and its edit action.
            SettingsEvent.EditProfileClick -> activity.startActivity(EditProfileActivity::class.java)
        }
    }
}
