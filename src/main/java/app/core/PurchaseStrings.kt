/*
 * Holds resource ids only, grouped by screen. Several names share one id, so messages under
 * different names show the same text.
 */
package app.core

/** String resource ids of the paywall, the trial screen and their messages, by the names the code uses. */
object PurchaseStrings {
    // paywall
    val title = R.string.purchase_title
    val popularLabel = R.string.purchase_popular
    val errorMessage = R.string.purchase_products_error
    val featureOneTitle = R.string.purchase_feature_one_title
    val featureOneText = R.string.purchase_feature_one_text
    val featureTwoTitle = R.string.purchase_feature_two_title
    val featureTwoText = R.string.purchase_feature_two_text
    val featureThreeTitle = R.string.purchase_feature_three_title
    val featureThreeText = R.string.purchase_feature_three_text
    /**
     * A second title and text for feature three, each with its own resource id.
     */
    val featureThreeTitleUk = R.string.purchase_feature_three_title_uk
    val featureThreeTextUk = R.string.purchase_feature_three_text_uk

    // purchase and restore messages
    val alreadyPurchasedMessage = R.string.purchase_already_purchased
    /**
     * Same id as alreadyPurchasedMessage, so both names show one text.
     */
    val alreadyOwnedMessage = R.string.purchase_already_purchased
    val billingErrorMessage = R.string.purchase_billing_error
    /**
     * Same id as billingErrorMessage.
     */
    val purchaseErrorMessage = R.string.purchase_billing_error
    val productNotOwnedMessage = R.string.purchase_not_owned
    /**
     * Same id as productNotOwnedMessage.
     */
    val notOwnedMessage = R.string.purchase_not_owned
    val syncErrorMessage = R.string.purchase_sync_error
    val networkErrorMessage = R.string.purchase_network_error
    /**
     * The success and error messages below each have their own id.
     */
    val purchaseSuccessMessage = R.string.purchase_success
    val subscriptionErrorMessage = R.string.purchase_subscription_error
    val restoreSuccessMessage = R.string.purchase_restore_success
    val restoreFailedMessage = R.string.purchase_restore_nothing

    // trial
    val trial_title = R.string.purchase_trial_title
    /**
     * The trial screen's three stages, each a title and subtitle, followed by the price caption,
     * suffix and start button.
     */
    val stage_one_title = R.string.purchase_trial_stage_one_title
    val stage_one_subtitle = R.string.purchase_trial_stage_one_subtitle
    val stage_two_title = R.string.purchase_trial_stage_two_title
    val stage_two_subtitle = R.string.purchase_trial_stage_two_subtitle
    val stage_three_title = R.string.purchase_trial_stage_three_title
    val stage_three_subtitle = R.string.purchase_trial_stage_three_subtitle
    val price_caption = R.string.purchase_trial_price_caption
    val price_suffix = R.string.purchase_trial_price_suffix
    val start_trial = R.string.purchase_trial_start
}
