/*
 * Maps the names the screens use to drawable resource ids, grouped by area: shared navigation
 * icons and illustrations, test result pictures and row icons, choose-test icons, and settings
 * icons.
 */
package app.core

/** Drawables by the names the screens use. */
object DrawableRes {
    val ic_close = R.drawable.ic_close
    val ic_arrow_back = R.drawable.ic_arrow_back
    val rocketImage = R.drawable.il_rocket
    /**
     * Locked points at ic_lock, which is a different drawable from ic_locked below.
     */
    val Locked = R.drawable.ic_lock
    val clockIcon = R.drawable.ic_clock_back
    val clockImage = R.drawable.il_duo_clock_light
    val medalImage = R.drawable.il_duo_medal_light
    // test area: result pictures and row icons
    val passed = R.drawable.il_result_passed
    /**
     * Each Alternative entry is its own drawable, separate from the passed or failed picture above
     * it.
     */
    val passedAlternative = R.drawable.il_result_passed_alt
    val failed = R.drawable.il_result_failed
    val failedAlternative = R.drawable.il_result_failed_alt
    val examFailed = R.drawable.il_result_exam_failed
    val marathonFinished = R.drawable.il_result_marathon
    val challengePassed = R.drawable.il_result_challenge_passed
    val challengeFailed = R.drawable.il_result_challenge_failed
    /**
     * These five threshold entries each point at their own illustration.
     */
    val belowThreshold = R.drawable.il_result_below_threshold
    val aboveThreshold = R.drawable.il_result_above_threshold
    val atThreshold = R.drawable.il_result_at_threshold
    val withinThreshold = R.drawable.il_result_within_threshold
    val retakeAtThreshold = R.drawable.il_result_retake_at_threshold
    /**
     * icScore and icTime are row icons, not result pictures.
     */
    val icScore = R.drawable.ic_score
    val icTime = R.drawable.ic_time
    val examIcon = R.drawable.ic_home_exam
    // choose-test
    val settingsIcon = R.drawable.ic_settings
    val dvsaLogo = R.drawable.ic_dvsa_logo
    val ic_hint = R.drawable.ic_hint
    val ic_passed = R.drawable.ic_passed
    val ic_locked = R.drawable.ic_locked

    // developer settings' premium override
    val radioChecked = R.drawable.ic_radio_checked
    /**
     * radioUnchecked pairs with radioChecked, one drawable for each state of the radio choice.
     */
    val radioUnchecked = R.drawable.ic_radio_unchecked
    /**
     * The last three are settings row icons.
     */
    val about = R.drawable.ic_settings_about
    val manageSubscription = R.drawable.ic_settings_subscription
    val developerSettings = R.drawable.ic_settings_developer
}
