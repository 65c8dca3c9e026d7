/*
 * Lists the actions the settings screen can emit as one sealed set, so a when over it can cover
 * every case. Most are argument-free clicks. The two restore results carry data: whether purchases
 * were found, or the BillingResult describing the failure.
 */
package app.core

sealed interface SettingsEvent {
    data object AboutTheAppClick : SettingsEvent
    data object PrivacyPolicyClick : SettingsEvent
    data object ChooseStateClick : SettingsEvent
    data object ThemeSettingsClick : SettingsEvent
    data object NotificationsSettingsClick : SettingsEvent
    data object TestsSettingsClick : SettingsEvent
    data object ResetStatisticsClick : SettingsEvent
    data object DeveloperSettingsClick : SettingsEvent
    data object RateTheAppClick : SettingsEvent
    data object ShareTheAppClick : SettingsEvent
    data object WriteToUsClick : SettingsEvent
    data object ManageSubscriptionClick : SettingsEvent
    data object GetPremiumClick : SettingsEvent
    data class RestoreSuccess(val hasPurchases: Boolean) : SettingsEvent
    data class RestoreFailed(val error: BillingResult) : SettingsEvent
    data object EditProfileClick : SettingsEvent
}
