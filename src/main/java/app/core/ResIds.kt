/*
 * Three objects map code-facing names to generated R ids for the settings screens, the offline
 * mode section and shared icons. Each value is a plain Int read when its object is first accessed,
 * so a resource that is removed or renamed breaks compilation here.
 */
package app.core

/** String resource ids of the settings screens by the names the code uses. */
object ResIds {
    val testSettingsTitle = R.string.settings_tests_title
    val mixAnswerVariantsHeader = R.string.settings_mix_answers_title
    val mixAnswerVariantsDescription = R.string.settings_mix_answers_desc
    val confirmQuittingHeader = R.string.settings_confirm_quitting_title
    val confirmQuittingDescription = R.string.settings_confirm_quitting_desc
    val explainErrorsHeader = R.string.settings_explain_errors_title
    val explainErrorsDescription = R.string.settings_explain_errors_desc
    val showHintsHeader = R.string.settings_show_hints_title
    val showHintsDescription = R.string.settings_show_hints_desc
    val confirmAnswersHeader = R.string.settings_confirm_answers_title
    val confirmAnswersDescription = R.string.settings_confirm_answers_desc
    val notificationSettingsTitle = R.string.notificationsSettings
    val notificationsSwitchHeader = R.string.notifications_allow
    val notificationsSwitchDescription = R.string.settings_notifications_desc

    // the previews' sample texts
    val settingsChangeTitle = R.string.settingsTitle
    /**
     * settingTitle and settingsChangeTitle point to the same string, and the switch texts reuse
     * the mix-answers title and description.
     */
    val settingTitle = R.string.settingsTitle
    val switchTitle = R.string.settings_mix_answers_title
    val switchDescription = R.string.settings_mix_answers_desc
    /**
     * The two option samples are the dark and light labels, so a two-option preview shows those
     * theme names.
     */
    val firstOption = R.string.lbl_dark
    val secondOption = R.string.lbl_light
}

/** The offline mode section's texts. */
object OfflineModeStrings {
    val synced = R.string.offline_mode_synced
    val pending = R.string.offline_mode_pending
    val failed = R.string.offline_mode_failed
}

/** Icons shared by several screens. */
object CommonIcons {
    val tests = R.drawable.ic_settings_tests
}
