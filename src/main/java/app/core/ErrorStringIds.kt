package app.core

/** String resource ids of buttons and error texts by the names the code uses (each area adds the ones its files read). */
object ErrorStringIds {
    val saveButton = R.string.save_button
    val loadingErrorMessage = R.string.loading_error_message
    val appTitle = R.string.app_name

    // onboarding and e-mail
    val back = R.string.skip_button
    val next = R.string.next_button
    val heading = R.string.onboarding_heading
    val continueLabel = R.string.continue_button

    // paywall
    val restore = R.string.purchase_restore
    val termsLabel = R.string.purchase_terms
    val privacyLabel = R.string.purchase_privacy
    val purchaseActionLabel = R.string.purchase_action_buy
    val subscriptionActionLabel = R.string.purchase_action_subscribe
    val buttonLabel = R.string.purchase_retry
    val retry = R.string.purchase_retry

    // choose-test: the exam mode
    val examTitle = R.string.mode_exam_title

    // settings tab of the home screen
    val privacyTitle = R.string.privacy_policy
    val shareTheApp = R.string.settings_share_app
}
