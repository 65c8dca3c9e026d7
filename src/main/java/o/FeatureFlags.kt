package o

import common.FeatureToggle

/** Switches of the older screens, shipped in the feature_toggles table (FeatureToggle); off where it has no row. */
enum class FeatureFlags(private val toggle: String) {
    /** The UK hazard perception clips. */
    HAZARD_CLIPS("hazard_clips"),

    /** The statistics screen without its tab titles (its pages still swipe). */
    STATISTICS_TABS_HIDDEN("statistics_tabs_hidden");

    fun isEnabled(): Boolean = FeatureToggle.isEnabled(toggle)
}
