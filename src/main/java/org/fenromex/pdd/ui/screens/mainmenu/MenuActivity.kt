/*
 * Main menu activity that hosts the Compose MenuScreen and runs app-wide startup work once per
 * creation. Hilt fills the injected fields during super.onCreate, and four lazily built handlers
 * take the screen's settings, home, learning-plan and navigation events. Destinations from push
 * intents are stored in a PushIntentState, exposed through pushFlow as non-null values and cleared
 * by acknowledge. The navigation handler gets this activity as its ActivityPushHandler and
 * collects those destinations against the NavController. Each onResume runs a delayed premium sale
 * check and sends attributes again.
 */
package org.fenromex.pdd.ui.screens.mainmenu

import android.content.Intent
import android.os.Bundle
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.rememberNavController
import com.exam.data.remote_config.RemoteConfig
import com.exam.data.services.push.LocalPushScheduler
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.google.firebase.messaging.messaging
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.core.ActivityEventHandler
import app.core.ActivityPushHandler
import app.core.AnalyticsInitializer
import app.core.AppInfo
import app.core.AttributesSender
import app.core.BillingRepository2
import app.core.ChecklistProgressRepository
import app.core.Destination
import app.core.ExamAnalytics
import app.core.ExamTheme
import app.core.FirstLaunchHelper
import app.core.HomeScreenEventHandler
import app.core.LeaderboardPrefs
import app.core.LeaderboardRepository2
import app.core.LearningPlanLauncher
import app.core.LearningPlanRepository
import app.core.LocalPushSetup
import app.core.MenuScreen
import app.core.NavigationEffectHandler
import app.core.PremiumSource
import app.core.PushIntentState
import app.core.PushPermissionHelper
import app.core.PushPermissionState
import app.core.PushTokenSync
import app.core.SettingsEventHandler
import app.core.SyncEmailUseCase
import app.core.TestLauncher
import app.core.ThirdDaySaleChecker
import app.core.UserPreferences
import common.FeatureFlagsProvider
import app.core.setContentWithCompatibleInsets
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import org.fenromex.pdd.ui.screens.buypremium.BuyPremiumActivity

@AndroidEntryPoint
class MenuActivity : Hilt_MenuActivity(), ActivityPushHandler {

    @Inject
    lateinit var testStarter: TestLauncher

    @Inject
    lateinit var billingRepository: BillingRepository2

    @Inject
    lateinit var remoteConfig: RemoteConfig

    @Inject
    lateinit var leaderboardRepository: LeaderboardRepository2

    @Inject
    lateinit var appInfo: AppInfo

    @Inject
    lateinit var learningPlanRepository: LearningPlanRepository

    @Inject
    lateinit var localPushScheduler: LocalPushScheduler

    @Inject
    lateinit var leaderboardPrefsStorage: LeaderboardPrefs

    @Inject
    lateinit var userId: UserPreferences

    @Inject
    lateinit var downloadChecklistPointsUseCase: ChecklistProgressRepository

    @Inject
    lateinit var attributesSender: AttributesSender

    @Inject
    lateinit var sendEmailToServerUseCase: SyncEmailUseCase

    /**
     * Written by handleIntent for the intent that started the activity and for any later intent,
     * and cleared by acknowledge.
     */
    private val intentDelegate = PushIntentState()

    /**
     * Built during field initialization, so it captures this activity before onCreate runs. Only
     * the Denied and Granted outcomes are logged, with screenName "main" and a granted flag. Every
     * other state is ignored.
     */
    private val screenController: PushPermissionHelper = PushPermissionHelper(
        activity = this,
        onResult = {
            when (it) {
                PushPermissionState.Idle,
                PushPermissionState.AlreadyGranted,
                PushPermissionState.Unknown,
                PushPermissionState.Pending,
                PushPermissionState.Requested,
                PushPermissionState.AlreadyShown -> Unit
                PushPermissionState.Denied ->
                    ExamAnalytics.logPushRequestOpened(screenName, false)
                PushPermissionState.Granted ->
                    ExamAnalytics.logPushRequestOpened(screenName, true)
            }
        },
        settings = { settings },
    )

    /**
     * The lazy handlers read lateinit injected fields, so they must first be touched after
     * super.onCreate has run injection. The composable content in onCreate references them only
     * after that point.
     */
    private val homeScreenViewModel by lazy {
        HomeScreenEventHandler(
            activity = this,
            testStarter = testStarter,
            billingRepository = billingRepository,
            remoteConfig = remoteConfig
        )
    }

    private val learningPlanViewModel by lazy {
        ActivityEventHandler(
            act = this,
            pushRequestManager = screenController,
        )
    }

    private val settingsViewModel by lazy {
        SettingsEventHandler(
            activity = this,
            leaderboardPrefs = leaderboardPrefsStorage,
            remoteConfig = remoteConfig,
            billingRepository = billingRepository,
            userId = userId,
        )

    }

    /**
     * Gets lifecycleScope and this activity as its push handler, so while it collects navigation
     * it can read pushFlow and call acknowledge.
     */
    private val settingsHomeViewModel by lazy {
        NavigationEffectHandler(
            act = this,
            scope = lifecycleScope,
            activityPushHandler = this,
        )
    }

    override val screenName: String
        get() = "main"

    private fun handleIntent(intent: Intent) {
        intentDelegate.handleIntent(intent)
    }

    override fun acknowledge() {
        intentDelegate.clear()
    }

    /**
     * Null values in the delegate's flow are dropped, so collectors only receive actual
     * destinations.
     */
    override fun pushFlow(): Flow<Destination> = intentDelegate.readFlow.filterNotNull()

    /**
     * Waits one second inside lifecycleScope, so the job is cancelled if the activity is destroyed
     * first. Premium users skip the check. For others, showOnce decides whether the discount
     * screen opens with destination "x_day_sale". The returned Job is not kept, and each resume
     * starts a new one.
     */
    private fun launchPremiumSaleCheck(): Job = lifecycleScope.launch {
        delay(1000)
        if (!billingRepository.isPremium()) {
            val holidaySale = ThirdDaySaleChecker(appInfo, this@MenuActivity)
            if (holidaySale.showOnce()) {
                BuyPremiumActivity.showBuyPremiumScreenForResult(
                    context = this@MenuActivity,
                    destination = "x_day_sale",
                    premiumSource = PremiumSource.Discount,
                )
            }
        }
    }

    /**
     * Called once from onCreate after the content is set. The handleIntent call here covers the
     * intent that launched the activity, and onNewIntent covers later ones. The result of
     * requestPermission arrives in screenController's onResult.
     */
    private fun initialize() {
        if (remoteConfig.firstLaunchConfig().get()) {
            FirstLaunchHelper(this).start()
        }

        scheduleLocalPush()
        appInfo.registerLaunch()
        handleIntent(intent)
        fetchFcmToken()
        // userId is invoked as a function, and the same call supplies the id later passed to
        // ExamAnalytics.init.
        Firebase.crashlytics.setUserId(userId())
        screenController.requestPermission()
        startLearningPlanSync()
        sendAppStatistics()
        downloadChecklistPointsUseCase()
        sendEmailToServer()
    }

    /**
     * AnalyticsInitializer runs before ExamAnalytics.init. setPaid records the premium state value
     * read at this moment, not any later change.
     */
    private fun sendAppStatistics() {
        AnalyticsInitializer.initialize(this)
        ExamAnalytics.init(
            app = application,
            userId = userId(),
            deviceId = appInfo.deviceId,
            debug = FeatureFlagsProvider.isDebug()
        )
        ExamAnalytics.setPaid(appInfo.premiumState().value)
    }

    private fun startLearningPlanSync() {
        LearningPlanLauncher(
            act = this,
            learningPlanRepository = learningPlanRepository,
            scope = lifecycleScope
        ).launch()
    }

    /**
     * Launches in a new IO scope that is not tied to lifecycleScope, so the call keeps running
     * even after the activity is destroyed.
     */
    private fun sendEmailToServer() {
        CoroutineScope(Dispatchers.IO).launch {
            sendEmailToServerUseCase()
        }
    }

    private fun fetchFcmToken() {
        // Only a successful token fetch leads to a send, and force = true is passed on every
        // creation of this activity.
        Firebase.messaging.token.addOnSuccessListener {
            PushTokenSync(
                ctx = this,
                leaderboardRepository = leaderboardRepository
            ).sendPushToken(token = it!!, force = true)
        }
    }

    private fun scheduleLocalPush() {
        LocalPushSetup(
            appInfo = appInfo,
            localPushScheduler = localPushScheduler,
            learningPlanRepository = learningPlanRepository,
            lifecycleScope = lifecycleScope,
            billingRepository = billingRepository
        )()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentWithCompatibleInsets {
            ExamTheme {
                val controller = rememberNavController()

                // Keyed on Unit, so collection starts once when the content enters composition and
                // recomposition does not restart it. It is cancelled when the content leaves
                // composition.
                LaunchedEffect(key1 = Unit) {
                    settingsHomeViewModel.collectNavigation(controller)
                }

                // The handlers are passed as method references, which reads the lazy properties
                // and builds them during the first composition.
                MenuScreen(
                    navController = controller,
                    onSettingsScreenEvent = settingsViewModel::handleEvent,
                    onHomeScreenEvent = homeScreenViewModel::onEvent,
                    onLearningPlanEvent = learningPlanViewModel::handleEvent,
                )
            }
        }

        initialize()
    }

    /**
     * Routes intents that reach the running instance into the same delegate, so their destinations
     * still reach pushFlow while the menu is open.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /**
     * Both steps repeat on every resume, including the first one after onCreate.
     */
    override fun onResume() {
        super.onResume()
        launchPremiumSaleCheck()
        attributesSender.send()
    }
}
