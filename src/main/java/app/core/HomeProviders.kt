/*
 * Static factory methods that build the home screen's objects from their arguments, often as a
 * chain: storage, then repository, then use case or interactor. In the rate-us chain, RateUsPrefs
 * and RateUsBannerPrefs are returned under the HomeCardsStorage and HomeNoticeStorage interfaces
 * and wrapped in repositories, and the feed interactor reads both of them together with AppInfo.
 * StartupTasks gets its eleven collaborators in a single call.
 */
package app.core

import android.app.Application
import android.content.Context
import com.exam.data.remote_config.RemoteConfig
import kotlinx.coroutines.CoroutineScope

// The providers that DaggerAppComponent calls for the home screen, the e-mail, the survey and the
// daily streak.

object ProvidePrefsStorageFactory {
    @JvmStatic
    fun providePrefsStorage(ctx: Context) = PrefsStorage(ctx)
}

object ProvideServerStorageFactory {
    @JvmStatic
    fun provideServerStorage(ctx: Context, leaderboardRepository: LeaderboardRepository2) = ServerStorage(ctx, leaderboardRepository)
}

/**
 * AuthRepository is returned only as AuthGateway, the type that both e-mail use cases below take.
 */
object ProvideAuthGatewayFactory {
    @JvmStatic
    fun provideAuthGateway(prefsStorage: PrefsStorage, serverStorage: ServerStorage): AuthGateway =
        AuthRepository(prefsStorage, serverStorage)
}

object ProvideSaveEmailUseCaseFactory {
    @JvmStatic
    fun provideSaveEmailUseCase(authGateway: AuthGateway) = SaveEmailUseCase(authGateway)
}

object ProvideSyncEmailUseCaseFactory {
    @JvmStatic
    fun provideSyncEmailUseCase(authGateway: AuthGateway) = SyncEmailUseCase(authGateway)
}

object ProvideCustDevStorageFactory {
    @JvmStatic
    fun provideCustDevStorage(ctx: Context) = CustDevStorage(ctx)
}

/**
 * The survey chain: CustDevStorage feeds this repository, which also reads the remote config, and
 * PopupRequester then takes the repository.
 */
object ProvideCustDevRepositoryFactory {
    @JvmStatic
    fun provideCustDevRepository(remoteConfig: RemoteConfig, storage: CustDevStorage) = CustDevRepository(remoteConfig, storage)
}

object ProvidePopupRequesterFactory {
    @JvmStatic
    fun providePopupRequester(repository: CustDevRepository) = PopupRequester(repository)
}

/**
 * RateUsPrefs is returned as HomeCardsStorage, so the repository above it sees only the rated
 * flag's two methods.
 */
object ProvideHomeCardsStorageFactory {
    @JvmStatic
    fun provideHomeCardsStorage(ctx: Context): HomeCardsStorage = RateUsPrefs(ctx)
}

object ProvideHomeCardsRepositoryFactory {
    @JvmStatic
    fun provideHomeCardsRepository(storage: HomeCardsStorage) = HomeCardsRepository(storage)
}

object ProvideHomeCardsUseCaseFactory {
    @JvmStatic
    fun provideHomeCardsUseCase(repository: HomeCardsRepository) = HomeCardsUseCase(repository)
}

object ProvideHomeNoticeStorageFactory {
    @JvmStatic
    fun provideHomeNoticeStorage(ctx: Context): HomeNoticeStorage = RateUsBannerPrefs(ctx)
}

object ProvideHomeNoticeRepositoryFactory {
    @JvmStatic
    fun provideHomeNoticeRepository(storage: HomeNoticeStorage) = HomeNoticeRepository(storage)
}

object ProvideHomeNoticeInteractorFactory {
    @JvmStatic
    fun provideHomeNoticeInteractor(repository: HomeNoticeRepository) = HomeNoticeInteractor(repository)
}

/**
 * The interactor built here joins the rated flag, the banner's closed flag and the days since
 * install to decide whether the rate-us banner shows.
 */
object ProvideHomeFeedInteractorFactory {
    @JvmStatic
    fun provideHomeFeedInteractor(cards: HomeCardsRepository, notice: HomeNoticeRepository, appInfo: AppInfo) =
        HomeFeedInteractor(cards, notice, appInfo)
}

/**
 * InfoPopupRepository gets its CoroutineScope from the caller instead of creating its own.
 */
object ProvideInfoPopupRepositoryFactory {
    @JvmStatic
    fun provideInfoPopupRepository(app: Application, scope: CoroutineScope, appInfo: AppInfo) = InfoPopupRepository(app, scope, appInfo)
}

object ProvideShownVersionTrackerFactory {
    @JvmStatic
    fun provideShownVersionTracker(ctx: Context) = ShownVersionTracker(ctx)
}

object ProvideStateStoreFactory {
    @JvmStatic
    fun provideStateStore(ctx: Context) = StateStore(ctx)
}

/**
 * The eleven arguments go to StartupTasks in the same order, so a new collaborator has to be added
 * at the same position in both lists.
 */
object ProvideStartupTasksFactory {
    @JvmStatic
    fun provideStartupTasks(
        app: Application,
        billingRepository: BillingRepository,
        leaderboardRepository: LeaderboardRepository2,
        infoPopupRepository: InfoPopupRepository,
        experimentVariants: ExperimentVariants,
        appInfo: AppInfo,
        statistics: StatsRepository,
        questionsProvider: QuestionsProvider,
        testResultRepository: TestResultRepository,
        notificationSettings: NotificationSettings,
        learningPlanRepository: LearningPlanRepository,
    ) = StartupTasks(
        app, billingRepository, leaderboardRepository, infoPopupRepository, experimentVariants, appInfo, statistics,
        questionsProvider, testResultRepository, notificationSettings, learningPlanRepository,
    )
}

/**
 * OnboardingConfig takes no arguments, so each call returns a fresh default config.
 */
object ProvideOnboardingConfigFactory {
    @JvmStatic
    fun provideOnboardingConfig() = OnboardingConfig()
}
