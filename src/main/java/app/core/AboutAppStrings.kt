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
}
