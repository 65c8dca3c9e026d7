package app.core

/** Whether the user rated the app (RateUsPrefs). */
interface HomeCardsStorage {
    fun markRateUsComplete()
    fun isRateUsComplete(): Boolean
}

/** The rate-us state under the name RateUsPrefs implements. */
typealias RateUsStorage = HomeCardsStorage

/** Whether the user closed the rate-us banner (RateUsBannerPrefs). */
interface HomeNoticeStorage {
    fun markClosed()
    fun isClosed(): Boolean
}

/** The banner's closed state under the name RateUsBannerPrefs implements. */
typealias BannerPrefs = HomeNoticeStorage

class HomeCardsRepository(private val storage: HomeCardsStorage) {
    fun isRated(): Boolean = storage.isRateUsComplete()

    fun markRated() = storage.markRateUsComplete()
}

class HomeNoticeRepository(private val storage: HomeNoticeStorage) {
    fun isClosed(): Boolean = storage.isClosed()

    fun close() = storage.markClosed()
}

/**
 * Whether the rate-us banner may show: not before the third day after install (the install day is
 * day 0), and never again once the user rated the app or closed the banner.
 */
class HomeFeedInteractor(
    private val cardsRepository: HomeCardsRepository,
    private val noticeRepository: HomeNoticeRepository,
    private val appInfo: AppInfo,
) {
    operator fun invoke(): Boolean =
        appInfo.daysSinceInstall() >= MIN_DAYS_SINCE_INSTALL && !cardsRepository.isRated() && !noticeRepository.isClosed()

    private companion object {
        const val MIN_DAYS_SINCE_INSTALL = 2
    }
}

/** Closes the rate-us banner for good. */
class HomeNoticeInteractor(private val noticeRepository: HomeNoticeRepository) {
    operator fun invoke() = noticeRepository.close()
}

/** Records that the user went to rate the app. */
class HomeCardsUseCase(private val cardsRepository: HomeCardsRepository) {
    operator fun invoke() = cardsRepository.markRated()
}

/** The three rate-us steps under the names HomeScreenViewModel takes them by. */
typealias CheckCanShowRateUsBannerUseCase = HomeFeedInteractor
typealias SetRateUsBannerClosedUseCase = HomeNoticeInteractor
typealias SetRateUsShownUseCase = HomeCardsUseCase
