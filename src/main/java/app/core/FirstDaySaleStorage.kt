package app.core

/**
 * The install-day sale: sale prices are offered on the day the app was installed.
 */
class FirstDaySaleStorage(private val storage: AppInfo) {
    fun isEligibleForSale(): Boolean = storage.daysSinceInstall() == 0
}

typealias FirstDaySaleChecker = FirstDaySaleStorage
