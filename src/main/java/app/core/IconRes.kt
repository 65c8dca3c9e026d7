package app.core

/** Drawable resource ids of icons by the names the code uses (each area adds the ones its files read). */
object IconRes {
    // paywall and trial
    val featureOne = R.drawable.ic_feature_one
    val featureTwo = R.drawable.ic_feature_two
    val featureThree = R.drawable.ic_feature_three
    val lifetime = R.drawable.ic_lifetime
    val stage_1 = R.drawable.ic_trial_stage_1
    val stage_2 = R.drawable.ic_trial_stage_2
    val stage_3 = R.drawable.ic_trial_stage_3
    // test area: result rows
    val icBullet = R.drawable.ic_bullet
    val icCount = R.drawable.ic_count
}
