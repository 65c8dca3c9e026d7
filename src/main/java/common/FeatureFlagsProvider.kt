package common

import app.core.FlavorSelector

/**
 * Build flags of the older start code: this is a release build of the current version for the
 * store listing. README ('Build flags') says why each value was chosen.
 */
object FeatureFlagsProvider {
    /** A build for testers: only such builds start Yandex ads and AppLovin. Release: false. */
    fun isTestBuild(): Boolean = false

    /**
     * A build for another store, which skips error reporting, the older billing, Yandex push and
     * Analytics2. Release: false.
     */
    fun isStoreBuild(): Boolean = false

    /** Debug builds check the question database's schema at start. Release: false. */
    fun isDebug(): Boolean = false

    /** The lite edition (the Russian flavour). */
    fun isLiteVersion(): Boolean = FlavorSelector.isLiteFlavor()

    /** UK practice videos: the UK car flavour. */
    fun isUkVideosVisible(): Boolean = FlavorSelector.isProFlavor()

    /** The classic edition: the Polish flavour of this build. */
    fun isClassicEdition(): Boolean = FlavorSelector.isStandardFlavor()

    // Editions that no flavour of this version is.
    fun isWordTvVisible(): Boolean = false
    fun isRegionalEdition(): Boolean = false
    fun isExtendedEdition(): Boolean = false
    fun isCompactEdition(): Boolean = false

    /** The exam list on a white card: not in this version's look. */
    fun isBackgroundWhite(): Boolean = false

    /** The ticket settings: every row is offered; accepting answers only where videos download. */
    fun hidesShuffleAndExplain(): Boolean = false
    fun hidesOpenHint(): Boolean = false
    fun showsAcceptAnswers(): Boolean = AppFlavor.isMediaDownloadAvailable()

    /** The "what changed in the questions" screen after an update: on. */
    fun isEnabled(): Boolean = true

    /**
     * The Russian edition's extras: official ticket and question numbers in the answers review,
     * the offer of the traffic-fines app.
     */
    fun isFeatureEnabled(): Boolean = AppFlavor.isRussia()
}
