package app.core

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Builds the billing stack. Both sale checkers take the same AppInfo, so sale timing and the stub
 * flag come from one source.
 */
object BillingFactory {

    fun createBilling(
        ctx: Context,
        productsRepository: ProductsRepositoryApi,
        debugBillingStorage: PremiumPrefs,
        appInfo: AppInfo
    ): BillingRepository2 {
        val firstDaySaleStorage = FirstDaySaleStorage(
            storage = appInfo
        )
        val thirdDaySaleStorage = ThirdDaySaleChecker(
            appInfo = appInfo,
            ctx = ctx
        )
        return BillingManager(
            productsRepository = productsRepository,
            debugBillingStorage = debugBillingStorage,
            firstDaySaleStorage = firstDaySaleStorage,
            thirdDaySaleStorage = thirdDaySaleStorage
        )
    }

    fun createDebugBillingStorage(
        ctx: Context,
    ): PremiumPrefs {
        return PremiumPrefs(ctx = ctx)
    }

    fun createProductsRepository(
        ctx: Context,
        appInfo: AppInfo,
        userId: UserId
    ): ProductsRepositoryApi {
        // The stub flag is read once here. The repository built below stays in use even if the
        // flag changes later.
        val useStubs = appInfo.stubBillingEnabled().value
        return if (useStubs) {
            // The stub repository takes no Context, user id or server URL. Its scope has no
            // dispatcher, so launches run on Dispatchers.Default.
            ProductsRepository(
                analytics = BillingAnalytics(),
                billingRemoteDataSource = ServerDataSource(),
                billingLocalDataSource = LocalDataSource(),
                billingRepository = BillingRepository(),
                playDataSource = PlayDataSourceFactory().create(),
                userStatusRepository = UserStatusRepository(),
                ioScope = CoroutineScope(SupervisorJob())
            )
        } else {
            // The unnamed null must stay third; moving the named arguments around it changes which
            // parameter it fills.
            ProductsRepository(
                ctx = ctx,
                analytics = BillingAnalytics(),
                null,
                clientVersionCode = appInfo.versionCode(),
                userId = userId.asString(),
                serverBaseUrl = "https://api.example/v2",
                localDataSource = LocalDataSource(),
                productParams = mapOf("premium" to ProductCatalog.PRODUCTS.map { it.toBillingProductParams() }),
                ioScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
            )
        }
    }
}
