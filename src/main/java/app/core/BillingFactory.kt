/*
 * Assembles the billing stack from the Android context and app settings. createProductsRepository
 * chooses, once per call, between a stub repository that fakes Google Play and the real one.
 * createBilling wraps a repository and the debug storage in a BillingManager with first-day and
 * third-day sale checks, and starts pushing its premium state into AppInfo. Both repository
 * variants get the same premium product group and backend URL.
 */
package app.core

import android.content.Context
import app.ray.billing.play.sources.database.AppDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

object BillingFactory {

    fun createBilling(
        ctx: Context,
        productsRepository: ProductsRepositoryApi,
        debugBillingStorage: PremiumPrefs,
        appInfo: AppInfo
    ): BillingRepository2 {
        // The first-day storage reads only from appInfo, while the third-day checker also needs
        // the context.
        val firstDaySaleStorage = FirstDaySaleStorage(
            storage = appInfo
        )
        val thirdDaySaleStorage = ThirdDaySaleChecker(
            appInfo = appInfo,
            ctx = ctx
        )
        // Collection of the premium state begins as soon as the manager is built. It runs on a new
        // IO scope that is not stored, so nothing returned here can cancel it.
        return BillingManager(
            productsRepository = productsRepository,
            debugBillingStorage = debugBillingStorage,
            firstDaySaleStorage = firstDaySaleStorage,
            thirdDaySaleStorage = thirdDaySaleStorage
        ).also { billing ->
            // AppInfo's premium state follows the repository's.
            billing.getPremiumState().onEach(appInfo::setPremium).launchIn(CoroutineScope(Dispatchers.IO))
        }
    }

    fun createDebugBillingStorage(
        ctx: Context,
    ): PremiumPrefs {
        return PremiumPrefs(ctx = ctx)
    }

    fun createProductsRepository(
        ctx: Context,
        appInfo: AppInfo,
        userId: UserPreferences
    ): ProductsRepositoryApi {
        // The flag's current value is read once, so turning stubs on or off later does not swap a
        // repository that was already created.
        val useStubs = appInfo.stubBillingEnabled().value
        return if (useStubs) {
            // The stub repository fakes Google Play (FakePlayDataSource) over the same database and
            // backend. Its scope has no dispatcher, so launches run on Dispatchers.Default.
            val logger = AppLogger()
            // One logger and one SupervisorJob scope are shared by the local data source and the
            // repository, so one failed child job doesn't cancel its siblings.
            val scope = CoroutineScope(SupervisorJob())
            ProductsRepository(
                analytics = BillingAnalytics(),
                remoteDataSource = PurchasesRemoteDataSource(
                    null, ctx.packageName, appInfo.versionCode().toLong(), appInfo.versionFlow.value,
                    backendUrl(), DeviceIdProvider(logger).getDeviceId(ctx), logger, userId.asString()
                ),
                localDataSource = PurchasesLocalDataSource(AppDatabase.getDatabase(ctx), logger, scope),
                playLocalDataSource = FakePlayDataSource(),
                logger = logger,
                products = premiumProducts(),
                scope = scope
            )
        } else {
            // The real repository takes the context directly. Its third argument is passed by
            // position as null, and its scope runs on Dispatchers.Default.
            ProductsRepository(
                context = ctx,
                analytics = BillingAnalytics(),
                null,
                appVersionCode = appInfo.versionCode().toLong(),
                appVersionName = appInfo.versionFlow.value,
                backendUrl = backendUrl(),
                logger = AppLogger(),
                products = premiumProducts(),
                scope = CoroutineScope(Dispatchers.Default + SupervisorJob()),
                userId = userId.asString()
            )
        }
    }

    /**
     * Every product of the running flavor belongs to the one group, "premium".
     */
    private fun premiumProducts() =
        mapOf("premium" to ProductCatalog.getPublicProducts().map { it.toBillingProductParams() })

    /**
     * The billing backend; the system property ApiClient.baseUrlProperty points it elsewhere.
     */
    private fun backendUrl(): String = System.getProperty(ApiClient.baseUrlProperty, "https://api.example/v2")
}
