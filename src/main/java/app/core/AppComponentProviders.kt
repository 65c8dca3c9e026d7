/*
 * Static provider functions, one object per dependency, each forwarding straight to a factory
 * function or constructor; the generated component calls them with dependencies it has already
 * built. The parameters set the order: the question provider needs the database helper,
 * notification settings need their data store, the billing repository needs the data source and
 * premium prefs, and the ads manager needs remote config and the AppsFlyer analytics.
 */
package app.core

import android.app.Application
import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.exam.data.remote_config.RemoteConfig
import com.exam.data.services.push.LocalPushScheduler
import kotlinx.coroutines.CoroutineScope

// The providers that DaggerAppComponent calls for the application's own singletons: database,
// questions, settings, remote config, billing, ads and analytics.

object ProvideDatabaseHelperFactory {
    @JvmStatic
    fun provideDatabaseHelper(app: Application) = AppProviders.openDatabase(app)
}

/**
 * Needs the helper that provideDatabaseHelper returns, so the component builds the database first.
 */
object ProvideQuestionsProviderFactory {
    @JvmStatic
    fun provideQuestionsProvider(app: Application, dbHelper: DatabaseHelper) = AppProviders.createQuestionProvider(app, dbHelper)
}

object ProvideRemoteConfigFactory {
    @JvmStatic
    fun provideRemoteConfig(app: Application, scope: CoroutineScope) = RemoteConfigModule.createRemoteConfig(app, scope)
}

object ProvideNotificationSettingsDataStoreFactory {
    @JvmStatic
    fun provideNotificationSettingsDataStore(ctx: Context) = NotificationSettingsDataStore.getDataStore(ctx)
}

object ProvideNotificationSettingsFactory {
    @JvmStatic
    fun provideNotificationSettings(ctx: Context, dataStore: DataStore<Preferences>, scope: CoroutineScope) =
        NotificationSettings(ctx, dataStore, scope)
}

object ProvideExperimentVariantsFactory {
    @JvmStatic
    fun provideExperimentVariants(app: Application) = ExperimentVariants(app)
}

object ProvidePremiumPrefsFactory {
    @JvmStatic
    fun providePremiumPrefs(ctx: Context) = BillingFactory.createDebugBillingStorage(ctx)
}

/**
 * The data source also receives UserPreferences, here under the name userId.
 */
object ProvideBillingDataSourceFactory {
    @JvmStatic
    fun provideBillingDataSource(ctx: Context, appInfo: AppInfo, userId: UserPreferences) =
        BillingFactory.createProductsRepository(ctx, appInfo, userId)
}

object ProvideBillingRepositoryFactory {
    @JvmStatic
    fun provideBillingRepository(ctx: Context, source: BillingDataSource, prefs: PremiumPrefs, appInfo: AppInfo) =
        BillingFactory.createBilling(ctx, source, prefs, appInfo)
}

object ProvideLocalPushSchedulerFactory {
    @JvmStatic
    fun provideLocalPushScheduler(ctx: Context) = LocalPushScheduler(ctx)
}

object ProvideAppsFlyerAnalyticsFactory {
    @JvmStatic
    fun provideAppsFlyerAnalytics(ctx: Context) = AppsFlyerAnalytics(ctx)
}

object ProvideAdsManagerFactory {
    /**
     * The arguments reach AdsManager in its own order, with appInfo before scope.
     */
    @JvmStatic
    fun provideAdsManager(app: Application, remoteConfig: RemoteConfig, scope: CoroutineScope, appInfo: AppInfo, analytics: AppsFlyerAnalytics) =
        AdsManager(app, remoteConfig, appInfo, scope, analytics)
}
