package common

/**
 * Build flags of the older start code: this is a release build of the current version for the
 * store listing. README ('Build flags') says why each value was chosen.
 */
object FeatureFlagsProvider {
    /** A build for testers: only such builds start Yandex ads and AppLovin. Release: false. */
    fun isTestBuild(): Boolean = false

    /**
     * A build for another store, which skips error reporting, the older billing, Yandex push and
     * Analytics2. The value under which the first commit's start code runs: false.
     */
    fun isStoreBuild(): Boolean = false

    /** Debug builds check the question database's schema at start. Release: false. */
    fun isDebug(): Boolean = false
}
