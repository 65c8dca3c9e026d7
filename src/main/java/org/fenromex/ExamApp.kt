/*
 * Builds the dependency component, injects the application with mostly lazy dependencies, and runs
 * a fixed startup sequence in onCreate: logging, then error reporting, billing and push outside
 * store builds, then database open and migration, question import, analytics, theme, ad SDKs, a
 * foreground/background observer, the rate reminder and the leaderboard sync. A process whose name
 * contains ":Metrica" stops right after super.onCreate. The companion keeps launch counters and
 * flags in shared preferences and answers questions about install age and running processes.
 * workManagerConfiguration reads the injected workerFactory, so it throws if requested before
 * onCreate's injection.
 */
package org.fenromex

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.edit
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import app.core.AppInfo
import app.core.ExamAppInjector
import app.core.ExperimentVariants
import app.core.LeaderboardRepository2
import app.core.PddDatabaseHelper
import app.core.QuestionImporter
import app.core.QuestionsProvider
import app.core.StateStore
import app.core.UserPreferences
import com.exam.data.remote_config.RemoteConfig
import dagger.Lazy
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.internal.GeneratedComponentManager
import javax.inject.Inject
import com.applovin.sdk.AppLovinMediationProvider
import com.applovin.sdk.AppLovinSdk
import com.google.android.gms.ads.MobileAds
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.yandex.metrica.push.YandexMetricaPush
import com.yandex.mobile.ads.common.MobileAds as YandexMobileAds
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import common.AppDatabase
import common.AppHelper
import common.AppLog
import common.Analytics
import common.Analytics2
import common.BillingProvider
import common.ConfigLogTree
import common.ErrorLogger
import common.ExamMigrations
import common.ExamSessionCleaner
import common.ExamTracker
import common.FeatureFlagsProvider
import common.FeatureToggle
import common.LeaderboardPoints
import common.LeaderboardSync
import common.LogConfig
import common.QuestionRepository
import common.QuestionStatsStore
import common.RateReminder
import common.SchemaMigrator
import common.StartupTasks
import common.ThemeManager
import common.ThemeMode
import common.asExamApp
import common.packageInfo
import common.prefs
import org.joda.time.DateTime
import org.fenromex.pdd.DaggerAppComponent
import org.fenromex.pdd.data.server.ServerData
import org.fenromex.pdd.ui.activities.ActivityStartApp
import ru.fenromex.analytics.purchases.BillingImpl
import ru.fenromex.analytics.purchases.IWithBilling
import java.util.concurrent.TimeUnit

/**
 * Acts as its own component holder through generatedComponent. It also hands out the billing
 * object and the WorkManager configuration to code that casts the application to IWithBilling or
 * Configuration.Provider.
 */
class ExamApp : MultiDexApplication(), IWithBilling, Configuration.Provider, GeneratedComponentManager<Any> {
    /** The application's component: hilt's managers build the screens' components from it. */
    private val component by lazy {
        DaggerAppComponent.builder().applicationContextModule(ApplicationContextModule(this)).build()
    }

    /**
     * The first caller triggers the lazy build, whether that is a hilt manager or the injection at
     * the start of onCreate; later calls return the same instance.
     */
    override fun generatedComponent(): Any = component

    /**
     * Resolved at injection, unlike the fields below: those are dagger Lazy wrappers, so each
     * object is built only on its first get(), as onCreate does for databaseHelper and
     * questionsProvider.
     */
    @Inject lateinit var workerFactory: HiltWorkerFactory
    @Inject lateinit var leaderboardRepository2: Lazy<LeaderboardRepository2>
    @Inject lateinit var databaseHelper: Lazy<PddDatabaseHelper>
    @Inject lateinit var questionsProvider: Lazy<QuestionsProvider>
    @Inject lateinit var experimentVariants: Lazy<ExperimentVariants>
    @Inject lateinit var appInfo: Lazy<AppInfo>
    @Inject lateinit var remoteConfig: Lazy<RemoteConfig>
    @Inject lateinit var userPreferences: Lazy<UserPreferences>
    @Inject lateinit var stateStore: Lazy<StateStore>

    /**
     * WorkManager starts on demand from here (the manifest drops its default initializer): the
     * older pushes (NotificationSender) and the current version's LocalPushWorker, which the
     * component's worker factory builds.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setWorkerFactory(workerFactory).build()


    /**
     * Installs the secondary dex files as soon as the base context exists, before onCreate and any
     * class loading it does.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    /**
     * onCreate calls BillingProvider.init only outside store builds, so this getter returns
     * whatever BillingProvider holds in that build.
     */
    override fun billing(): BillingImpl {
        return BillingProvider.get()
    }

    /**
     * Schedules only when the first install is more than 30 days old and the reminder has not been
     * shown; for example, an install 10 days old returns at the first check and nothing is
     * scheduled.
     */
    fun scheduleRateReminder() {
        val longInstalled: Boolean =
            hasInstalledLongerThan(this, TimeUnit.DAYS, 30)
        if (!longInstalled) {
            return
        }
        if (RateReminder.isShown(this)) {
            return
        }
        RateReminder.schedule(this, true)
    }

    /**
     * Turns on the debug setup, starts Analytics and then clears the exam sessions, in that order.
     * onCreate calls it at launch only in some builds.
     */
    fun initAnalytics() {
        AppHelper.setupDebug(this, true)
        Analytics.init(this)
        ExamSessionCleaner.clean(this)
    }

    /** The onboarding's policy was accepted: the analytics held back until then start. */
    fun onPolicyAccepted() = initAnalytics()

    /**
     * AdMob initializes in every build except a test build, with an empty completion callback.
     * initYandexAds and initAppLovin below do the opposite: they run only in a test build.
     */
    fun initAdMob() {
        if (FeatureFlagsProvider.isTestBuild()) return
        MobileAds.initialize(this) { }
    }

    /**
     * The mediation provider is set before initializeSdk, and the test device ids after it, each
     * on the instance returned by getInstance.
     */
    fun initAppLovin() {
        if (!FeatureFlagsProvider.isTestBuild()) return
        AppLovinSdk.getInstance(this).setMediationProvider(AppLovinMediationProvider.MAX)
        AppLovinSdk.getInstance(this).initializeSdk()
        AppLovinSdk.getInstance(this).settings.setTestDeviceAdvertisingIds(listOf("TEST_DEVICE_ADVERTISING_ID"))
    }

    /**
     * LeaderboardPoints.init runs first so that isSynced and pointsData read initialized state.
     * When not synced, the sync starts on a main-thread coroutine after one second, with six no-op
     * callbacks.
     */
    fun initLeaderboardsData() {
        LeaderboardPoints.init(this)
        if (!LeaderboardPoints.isSynced(this)) {
            MainScope().launch {
                delay(1000)
                // The non-null assertion and the String cast throw inside the coroutine if the
                // points value is null or of another type.
                LeaderboardSync.syncLeaderboards(asExamApp(this@ExamApp), this, LeaderboardPoints.pointsData().value!! as String,
                    {}, {}, {}, {}, {}, {})
            }
        }
    }

    /**
     * The schema migrator runs only in debug builds, and always before the check below.
     */
    fun migrateDatabase() {
        if (FeatureFlagsProvider.isDebug()) {
            SchemaMigrator.run(this)
        }
        // Runs only when QuestionRepository holds no questions yet in this process, so a second
        // call skips the load, migration, stats store and feature toggles below.
        if (!QuestionRepository.hasData()) {
            // The load and the migrations share one transaction on the writable database.
            // setTransactionSuccessful must precede endTransaction for the writes to commit, and
            // the database is closed before the stats store and the toggles load.
            AppDatabase.get(this).writableDatabase.beginTransaction()
            QuestionRepository.load(this)
            ExamMigrations.migrate(this)
            AppDatabase.get(this).writableDatabase.setTransactionSuccessful()
            AppDatabase.get(this).writableDatabase.endTransaction()
            AppDatabase.get(this).writableDatabase.close()
            QuestionStatsStore.init(this)
            FeatureToggle.load(this)
        }
    }

    fun initYandexAds() {
        if (!FeatureFlagsProvider.isTestBuild()) return
        YandexMobileAds.initialize(this) { }
    }

    /**
     * ProcessLifecycleOwner reports the app as a whole, not a single activity. onStart fires when
     * the first activity starts, and onStop fires after the last one stops, so sessions pause and
     * resume once per foreground visit.
     */
    fun registerLifecycleObserver() {
        val observer = object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                AppHelper.onForeground(this@ExamApp)
                ExamTracker.resumeSession()
            }
            override fun onStop(owner: LifecycleOwner) {
                AppHelper.onBackground(this@ExamApp)
                ExamTracker.pauseSession()
            }
        }
        ProcessLifecycleOwner.get().lifecycle.addObserver(observer)
    }

    override fun onCreate() {
        // As hilt's generated application does: the component injects the app first.
        (component as ExamAppInjector).injectExamApp(this)
        // Planted before every other step, so their log calls go through this tree: tag ExamApp,
        // no thread info, no method lines.
        AppLog.plant(
            ConfigLogTree(
                LogConfig.newBuilder()
                    .setShowThreadInfo(false)
                    .setMethodCount(0)
                    .setTag("ExamApp")
                    .build()
            )
        )
        System.nanoTime()
        try {
            // Load AsyncTask early so its class is initialized before use
            Class.forName("android.os.AsyncTask")
        } catch (e: Throwable) {
        }
        super.onCreate()
        // In the ":Metrica" process, only injection, logging and super.onCreate have run when this
        // returns.
        if (isMetricaProcess(this)) return
        // Analytics2 reads the user and device ids from BillingProvider, so BillingProvider.init
        // must come before it. All of this block is skipped in store builds.
        if (!FeatureFlagsProvider.isStoreBuild()) {
            AppHelper.initErrorReporting(this, "", Analytics.key(), false, AppLogger())
            BillingProvider.init(this)
            YandexMetricaPush.init(this)
            Analytics2.get().configure(this, Analytics.appKey())
                .setUserId(BillingProvider.get().userId)
                .setDeviceId(BillingProvider.get().deviceId)
                .attach(this)
                .setEnabled(true)
        }
        AppHelper.onAppCreated(this)
        StartupTasks.start(this)
        prepareStartup()
        // If opening the database throws, the file named AppDatabase.NAME is deleted and opened
        // afresh. A second failure propagates out of onCreate.
        try {
            AppDatabase.get(applicationContext)
        } catch (ex: Exception) {
            deleteDatabase(AppDatabase.NAME)
            AppDatabase.get(applicationContext)
        }
        // Runs only after the open above has succeeded or the database has been rebuilt.
        migrateDatabase()
        // The current screens read the questions through the component's QuestionsProvider (the
        // onboarding test's five among them): it is loaded from the same database here.
        QuestionImporter.importQuestions(databaseHelper.get(), questionsProvider.get(), visastat = false) {
            FirebaseCrashlytics.getInstance().recordException(it)
        }

        // Analytics start at launch in a test build, or outside store builds when
        // ActivityStartApp.shouldStart returns true. In other cases initAnalytics runs only when
        // called later, such as through onPolicyAccepted.
        if (FeatureFlagsProvider.isTestBuild() || (!FeatureFlagsProvider.isStoreBuild() && ActivityStartApp.shouldStart(this))) {
            initAnalytics()
        }
        if (FeatureFlagsProvider.isTestBuild()) {
            try {
                Analytics.setAppId(this, "com.example.app")
            } catch (_: Exception) {
            }
        }
        ServerData.updateDataIfNeed(this)

        // Set before any activity is created, so the first screen already uses the stored theme.
        // Each of the three modes maps to its AppCompat night mode.
        val mode = ThemeManager.currentMode(applicationContext)
        when (mode) {
            ThemeMode.LIGHT   -> AppCompatDelegate.setDefaultNightMode(
                AppCompatDelegate.MODE_NIGHT_NO
            )
            ThemeMode.NIGHT   -> AppCompatDelegate.setDefaultNightMode(
                AppCompatDelegate.MODE_NIGHT_YES
            )
            ThemeMode.SYSTEM  -> AppCompatDelegate.setDefaultNightMode(
                AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            )
        }

        // Uploads crash reports kept from earlier runs.
        FirebaseCrashlytics.getInstance().sendUnsentReports()
        initAdMob()
        initYandexAds()
        initAppLovin()

        // Registered after the ad SDKs are initialized, so the first onStart reaches an app whose
        // startup steps above have all run.
        registerLifecycleObserver()

        scheduleRateReminder()
        initLeaderboardsData()
    }

    fun prepareStartup() {
    }

    /**
     * Adapts ErrorLogger to AppLog by prefixing the tag, and is passed to initErrorReporting.
     * logException writes the exception's message, which reads "null" in the text when the
     * exception has none.
     */
    class AppLogger : ErrorLogger {
        override fun logError(tag: String, message: String) { AppLog.error("$tag: $message") }
        override fun logException(tag: String, exception: Throwable) { AppLog.error("$tag: ${exception.message}", exception) }
        override fun logErrorWithException(tag: String, message: String, exception: Throwable) { AppLog.error("$tag: $message", exception) }
        override fun logDebug(tag: String, message: String) { AppLog.debug("$tag: $message") }
        override fun logWarning(tag: String, message: String) { AppLog.warning("$tag: $message") }
    }

    /**
     * Computed once per process, on first access. It reads the flag (default true) and, if true,
     * commits false synchronously, so only the very first run sees true and every later process
     * sees false.
     */
    val isFirstLaunch: Boolean by lazy {
        val res: Boolean = prefs(this).getBoolean(PREF_IS_FIRST_LAUNCH, true)
        if (res) {
            prefs(this).edit(commit = true) {
                putBoolean(PREF_IS_FIRST_LAUNCH, false)
            }
        }
        res
    }

    companion object {

        /** A debug build (README, Build flags): test ads, answer keys in the test screen. */
        @JvmStatic
        fun isDebug(): Boolean = FeatureFlagsProvider.isDebug()

        private const val PREF_APP_OPEN_COUNT = "pref_app_open_count"
        private const val PREF_LAST_APP_OPEN_DAY = "pref_last_app_open_day"
        private const val PREF_LAST_APP_OPEN_MONTH = "pref_last_app_open_month"
        private const val PREF_APP_RATED_BY_USER = "pref_app_rated_by_user"
        private const val PREF_IS_INST_CLICKED = "pref_is_inst_clicked"
        private const val PREF_IS_FIRST_LAUNCH = "pref_is_first_launch"

        /**
         * Year Y and month M give Y*12+M, so December of one year (Y*12+12) and January of the
         * next (Y*12+13) are consecutive, and no two calendar months share a value.
         */
        private fun monthIndex(dt: DateTime): Int = dt.year * 12 + dt.monthOfYear

        fun getOpenCount(ctx: Context): Int {
            return prefs(ctx).getInt(PREF_APP_OPEN_COUNT, 0)
        }
        /**
         * The millisecond difference is truncated to whole days; for example, 36 hours after
         * install gives 1.
         */
        fun getDaysSinceInstall(ctx: Context): Int {
            val now: DateTime = DateTime.now()
            val dt: Long = now.millis - packageInfo(ctx).firstInstallTime
            return TimeUnit.MILLISECONDS.toDays(dt).toInt()
        }
        fun getLastOpenDay(ctx: Context): Int {
            return prefs(ctx).getInt(PREF_LAST_APP_OPEN_DAY, 0)
        }
        /**
         * Counts at most one open per calendar day. A stored day 5 with the same month index
         * returns early, while day 5 of another month counts. The counter commit and the saved day
         * are separate writes.
         */
        fun recordAppOpen(ctx: Context) {
            val now: DateTime = DateTime.now()
            // The day of month (1 to 31) and the month written by saveLastOpenDay are compared; the
            // default 0 never matches, so the first call always counts an open.
            val is_same_day: Boolean = now.dayOfMonth == getLastOpenDay(ctx) &&
                monthIndex(now) == prefs(ctx).getInt(PREF_LAST_APP_OPEN_MONTH, 0)
            if (is_same_day) return
            prefs(ctx).edit(commit = true) {
                putInt(PREF_APP_OPEN_COUNT, getOpenCount(ctx) + 1)
            }
            saveLastOpenDay(ctx)
        }
        fun isRatedByUser(ctx: Context): Boolean {
            return prefs(ctx).getBoolean(PREF_APP_RATED_BY_USER, false)
        }
        /**
         * Matches only a process named exactly as the package, so a process with a ":" suffix
         * never counts. A null process list gives false.
         */
        fun isAppInForeground(ctx: Context): Boolean {
            val am: ActivityManager = ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val processes = am.runningAppProcesses
            if (processes != null) {
                for (proc: ActivityManager.RunningAppProcessInfo in processes) {
                    if (proc.processName == ctx.packageName &&
                        proc.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    ) {
                        return true
                    }
                }
            }
            return false
        }

        /**
         * Like isAppInForeground, but any importance counts.
         */
        fun isProcessRunning(ctx: Context): Boolean {
            val am: ActivityManager = ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val processes = am.runningAppProcesses
            if (processes != null) {
                for (proc: ActivityManager.RunningAppProcessInfo in processes) {
                    if (proc.processName == ctx.packageName) {
                        return true
                    }
                }
            }
            return false
        }

        /**
         * Looks up the name of this pid. If no entry matches, the name stays empty and the result
         * is false; a null process list also gives false.
         */
        fun isMetricaProcess(c: Context): Boolean {
            val pid: Int = Process.myPid()

            val manager: ActivityManager =
                c.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

            if (manager.runningAppProcesses == null)
                return false
            var processName: String = ""
            for (processInfo: ActivityManager.RunningAppProcessInfo in manager.runningAppProcesses)
                if (processInfo.pid == pid)
                    processName = processInfo.processName
            return processName.contains(":Metrica")
        }
        fun isInstallClicked(ctx: Context): Boolean {
            return prefs(ctx).getBoolean(PREF_IS_INST_CLICKED, false)
        }
        /**
         * The cutoff is now minus count units, and the result is true only when the install is
         * strictly earlier. With 30 days, an install 31 days old gives true, and one exactly at
         * the cutoff gives false.
         */
        fun hasInstalledLongerThan(
            ctx: Context,
            timeUnit: TimeUnit,
            count: Int
        ): Boolean {
            val installDate: Long = DateTime.now().millis - timeUnit.toMillis(count.toLong())
            return installDate > packageInfo(ctx).firstInstallTime
        }

        /** The older screens' call: ExamApp.scheduleRateReminder() for the application of [ctx]. */
        fun scheduleRateReminder(ctx: Context) = asExamApp(ctx).scheduleRateReminder()

        /**
         * Same result as hasInstalledLongerThan with the same arguments.
         */
        fun isOlderThan(context: Context, timeUnit: TimeUnit, days: Int): Boolean =
            hasInstalledLongerThan(context, timeUnit, days)

        /**
         * commit = true writes synchronously, so a read right after this returns already sees
         * true.
         */
        fun setRatedByUser(ctx: Context) {
            prefs(ctx).edit(commit = true) {
                putBoolean(PREF_APP_RATED_BY_USER, true)
            }
        }

        fun setInstallClicked(ctx: Context) {
            prefs(ctx).edit(commit = true) {
                putBoolean(PREF_IS_INST_CLICKED, true)
            }
        }

        /**
         * Stores both the day of month and the month index, which recordAppOpen compares together.
         * The day alone would treat the same date in another month as the same day.
         */
        fun saveLastOpenDay(ctx: Context) {
            prefs(ctx).edit(commit = true) {
                putInt(
                    PREF_LAST_APP_OPEN_DAY,
                    DateTime.now().dayOfMonth
                )
                putInt(PREF_LAST_APP_OPEN_MONTH, monthIndex(DateTime.now()))
            }
        }
    }

}
