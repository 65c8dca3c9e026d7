package org.fenromex.pdd.ui.screens.mainmenu

import android.content.Intent
import android.os.Bundle
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.rememberNavController
import com.exam.data.remote_config.RemoteConfig
import com.exam.data.services.push.LocalPushScheduler
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.core.ActivityEventHandler
import app.core.AnalyticsInitializer
import app.core.AppInfo
import core.AttributesSender
import app.core.BillingRepository2
import core.DownloadChecklistPointsUseCase
import app.core.ExamAnalytics
import app.core.ExamTheme
import core.FirstLaunchHelper
import app.core.HomeScreenEventHandler
import core.IntentEvents
import core.IntentHost
import app.core.LeaderboardPrefs
import app.core.LeaderboardRepository2
import app.core.LearningPlanLauncher
import core.LearningPlanRepository
import core.LocalPushSetup
import app.core.MenuScreen
import app.core.NavigationEffectHandler
import app.core.PremiumSource
import app.core.PushIntentState
import app.core.PushPermissionHelper
import core.PushPermissionState
import app.core.PushTokenSync
import core.SendEmailToServerUseCase
import core.SettingsEventHandler
import app.core.TestLauncher
import app.core.ThirdDaySaleChecker
import app.core.UserPreferences
import core.activityHelper
import core.setContentWithCompatibleInsets
import org.fenromex.pdd.ui.screens.buypremium.BuyPremiumActivity

@AndroidEntryPoint
class MenuActivity : Hilt_MenuActivity(), IntentHost {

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
    lateinit var downloadChecklistPointsUseCase: DownloadChecklistPointsUseCase

    @Inject
    lateinit var attributesSender: AttributesSender

    @Inject
    lateinit var sendEmailToServerUseCase: SendEmailToServerUseCase

    private val intentDelegate = PushIntentState()

    /**
     * Built at construction time, before injection, so settings is passed as a lambda and read
     * only when the helper asks for it. Only Denied and Granted are logged, as false and true;
     * Idle and AlreadyGranted log nothing.
     */
    private val screenController: PushPermissionHelper = PushPermissionHelper(
        activity = this,
        logPushAction = {
            when (it) {
                PushPermissionState.Idle,
                PushPermissionState.AlreadyGranted -> Unit
                PushPermissionState.Denied ->
                    ExamAnalytics.logPushRequestOpened(getScreenName(), false)
                PushPermissionState.Granted ->
                    ExamAnalytics.logPushRequestOpened(getScreenName(), true)
            }
        },
        settings = { settings },
    )

    /**
     * Lazy because Hilt sets the injected fields only during super.onCreate; the handler is built
     * on first use from the composed screen, after injection.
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
            activity = this,
            pushPermissionHelper = screenController,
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

    private val settingsHomeViewModel by lazy {
        NavigationEffectHandler(
            activity = this,
            lifecycleScope = lifecycleScope,
            component = this,
        )
    }

    /**
     * Passed to the push request analytics as the screen name.
     */
    override fun getScreenName() = "main"

    private fun handleIntent(intent: Intent) {
        intentDelegate.handleIntent(intent)
    }

    override fun clearIntent() {
        intentDelegate.clearIntent()
    }

    override fun intentEvents(): IntentEvents = intentDelegate.intentEvents()

    /**
     * Runs on every resume. The lifecycleScope cancels the pending check if the activity is
     * destroyed during the one-second delay.
     */
    private fun launchPremiumSaleCheck(): Job = lifecycleScope.launch {
        delay(1000)
        if (!billingRepository.isPremium) {
            val holidaySale = ThirdDaySaleChecker(appInfo, this@MenuActivity)
            // The sale screen opens only for non-premium users and only when showOnce returns
            // true, so repeated resumes depend on that check to avoid showing it again.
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
     * Called from onCreate after super.onCreate, so every injected field is set. The intent that
     * started the activity is handled here; later ones go through onNewIntent.
     */
    private fun initialize() {
        // The first-launch flow runs only when the remote config flag is on.
        if (remoteConfig.firstLaunchConfig().get()) {
            FirstLaunchHelper(this).start()
        }

        scheduleLocalPush()
        appInfo.registerLaunch()
        handleIntent(intent)
        fetchFcmToken()
        Firebase.crashlytics.setUserId(userId())
        screenController.requestPermission()
        startLearningPlanSync()
        sendAppStatistics()
        downloadChecklistPointsUseCase()
        sendEmailToServer()
    }

    private fun sendAppStatistics() {
        AnalyticsInitializer.initialize(this)
        ExamAnalytics.init(
            activityHelper = this.activityHelper,
            userId = userId(),
            abTestGroup = userId.abTestGroup(),
            premium = appInfo.premiumState().value
        )
    }

    private fun startLearningPlanSync() {
        LearningPlanLauncher(
            activity = this,
            learningPlanRepository = learningPlanRepository,
            lifecycleScope = lifecycleScope
        )()
    }

    private fun sendEmailToServer() {
        // This scope is not bound to the activity lifecycle, so the send keeps running after the
        // activity finishes.
        CoroutineScope(Dispatchers.IO).launch {
            sendEmailToServerUseCase()
        }
    }

    private fun fetchFcmToken() {
        // The token is sent on every successful fetch, not only when it has changed.
        Firebase.messaging.token.addOnSuccessListener {
            PushTokenSync(
                activityHelper = activityHelper,
                leaderboardRepository = leaderboardRepository
            ).sendPushToken(token = it!!, sendOnlyIfTokenChanged = false)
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

        setContentWithCompatibleInsets(this) {
            ExamTheme {
                val controller = rememberNavController()

                // The Unit key starts this effect once when it enters composition and keeps it
                // collecting navigation for as long as it stays there.
                LaunchedEffect(key1 = Unit) {
                    settingsHomeViewModel.collectNavigation(controller)
                }

                MenuScreen(
                    navController = controller,
                    onSettingsEvent = settingsViewModel::handleEvent,
                    onNavigationEvent = homeScreenViewModel::handleEvent,
                    onLearningPlanEvent = learningPlanViewModel::handleEvent,
                )
            }
        }

        initialize()
    }

    /**
     * A new intent delivered to the running instance goes to the same delegate as the launch
     * intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /**
     * Runs on each return to the foreground, so both calls repeat during one activity lifetime.
     */
    override fun onResume() {
        super.onResume()
        launchPremiumSaleCheck()
        attributesSender.send()
    }
}
