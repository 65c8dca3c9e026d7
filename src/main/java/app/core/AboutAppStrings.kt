package app.core

/** String resource ids of the profile and about screens by the names the code uses (each area adds the ones its files read). */
object AboutAppStrings {
    // profile
    val editProfileTitle = R.string.edit_profile_title
    val nicknameLabel = R.string.nickname_label
    val nicknamePlaceholder = R.string.nickname_placeholder
    val savingButton = R.string.saving_button
    val savedButton = R.string.saved_button
    val defaultError = R.string.default_error
    val editLabel = R.string.edit_label
    val loadingErrorTitle = R.string.loading_error_title
    val completeProfileLabel = R.string.complete_profile_label

    // about
    val screenTitle = R.string.about_app_title
    val versionFormat = R.string.about_app_version

    // settings tab of the home screen
    val aboutTheApp = R.string.about_app_title
    val aboutAppTitle = R.string.settings_other
    val appName = R.string.app_name
    val manageSubscription = R.string.settings_manage_subscription
    val rateTheApp = R.string.settings_rate_app
    val writeToUs = R.string.settings_write_to_us
    val chosenState = R.string.settings_chosen_state
    val tests = R.string.ticketsSettings
    val notifications = R.string.notificationsSettings
    val resetStatistics = R.string.settings_reset_statistics
    val theme = R.string.settings_theme_title
    val settings = R.string.settingsTitle
    val restorePurchases = R.string.settings_restore_purchases
}
