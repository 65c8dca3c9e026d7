/*
 * Shows a trial offer and, after a successful purchase, a push-permission screen, with every exit
 * going through close. Callers start it with launch, which puts the premium source and an origin
 * tag into the intent. onCreate reads the source into screenType before composing, and close uses
 * it to decide whether onboarding continues to another screen. The view model's purchase-state
 * flow drives the purchase: a ready product starts billing, a failure shows a toast, and success
 * schedules a reminder and replaces the trial destination with the push one. The permission
 * helper's callback logs the outcome and then calls close.
 */
package org.fenromex.pdd.ui.screens.trial

import android.app.Activity
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.LaunchedEffect
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.exam.data.services.push.LocalPushScheduler
import com.exam.feature.paywall.presentation.trial.main.TrialScreenViewModel
import app.core.ExamAnalytics
import app.core.ExamTheme
import app.core.FlavorSelector
import app.core.PremiumSource
import app.core.PurchaseResult
import app.core.PurchaseState
import app.core.PurchaseStrings
import app.core.PushPermissionHelper
import app.core.PushPermissionScreen
import app.core.PushPermissionState
import app.core.Route
import app.core.TrialScreen
import app.core.setContentWithCompatibleInsets
import app.core.showToast
import app.core.startActivity
import kotlinx.coroutines.flow.filterNotNull
import dagger.hilt.android.AndroidEntryPoint
import org.fenromex.pdd.ui.screens.buypremium.BuyPremiumActivity
import org.fenromex.pdd.ui.screens.emailinput.EmailInputActivity
import org.fenromex.pdd.ui.screens.learningplan.LearningPlanSetupActivity

@AndroidEntryPoint
class TrialActivity : Hilt_TrialActivity() {
    /**
     * Set in onCreate before any composable or callback can call close; reading it earlier throws,
     * because it is lateinit.
     */
    private lateinit var screenType: PremiumSource
    
    override val screenName: String
        get() = "trial"

    companion object {
        /**
         * The "type" extra holds the enum name, which getScreenType reads back. The "from" extra
         * is passed to the view model factory and to BuyPremiumActivity.
         */
        fun launch(act: Activity, from: String, screenType: PremiumSource) {
            act.startActivity(TrialActivity::class.java) {
                putString("type", screenType.name)
                putString("from", from)
            }
        }
    }

    /**
     * Every permission state ends in close. Requested logs with true and Denied logs with false
     * before closing; the granted states and any other state only close.
     */
    private val resultHandler = PushPermissionHelper(this, {
        when (it) {
            PushPermissionState.Granted,
            PushPermissionState.AlreadyGranted -> {
                close()
            }

            PushPermissionState.Requested -> {
                ExamAnalytics.logPushRequestOpened(screenName, true)
                close()
            }

            PushPermissionState.Denied -> {
                ExamAnalytics.logPushRequestOpened(screenName, false)
                close()
            }

            else -> close()
        }
    }) { settings }

    private fun getScreenType(): PremiumSource {
        // A missing extra becomes "", and valueOf throws IllegalArgumentException for it or for
        // any name not in PremiumSource, so a start without the "type" extra fails in onCreate.
        return PremiumSource.valueOf(intent.getStringExtra("type") ?: "")
    }

    private fun close() {
        // Only the onboarding source continues the flow: the pro flavor goes to email input, and
        // other flavors go to learning plan setup at the benefits route. Every source then
        // finishes this activity.
        if (screenType == PremiumSource.Onboarding) {
            if (FlavorSelector.isProFlavor()) {
                this@TrialActivity.startActivity(EmailInputActivity::class.java)
            } else {
                LearningPlanSetupActivity.start(this@TrialActivity, Route.Benefits, from = "onboarding")
            }
        }
        finish()
    }

    /**
     * Four already-owned results share one message, user cancel shows nothing, and any result not
     * listed here gets the generic purchase error.
     */
    private fun showError(error: PurchaseResult) {
        when (error) {
            // Already owned scenarios
            PurchaseResult.AlreadyOnLocalPlay,
            PurchaseResult.AlreadyOnLocalPlayAndOnServer,
            PurchaseResult.AlreadyOnServer,
            PurchaseResult.ItemAlreadyOwned -> {
                showToast(getString(PurchaseStrings.alreadyOwnedMessage))
            }
            // Not owned scenario
            PurchaseResult.ProductNotOwned -> {
                showToast(getString(PurchaseStrings.notOwnedMessage))
            }
            // Sync errors
            is PurchaseResult.SyncPurchasesError ->
                showToast(getString(PurchaseStrings.syncErrorMessage))
            // Network error
            PurchaseResult.NetworkError ->
                showToast(getString(PurchaseStrings.networkErrorMessage))
            // User canceled (no error message)
            PurchaseResult.UserCanceled -> Unit
            // Default error for other cases
            else ->
                showToast(getString(PurchaseStrings.purchaseErrorMessage))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContent, so that the back handler and close callbacks see an
        // initialized screenType.
        screenType = getScreenType()

        setContentWithCompatibleInsets {
            ExamTheme {
                // System back goes through close, so onboarding still advances instead of the
                // activity just finishing.
                BackHandler {
                    close()
                }

                val navController = rememberNavController()
                NavHost(navController = navController, startDestination = "trial") {
                    composable("trial") {
                        // The factory receives the origin tag, or "" when it is absent.
                        val viewModel =
                            hiltViewModel<TrialScreenViewModel, TrialScreenViewModel.Factory> { factory ->
                                factory.create(intent.getStringExtra("from") ?: "")
                            }

                        // Keyed on Unit, so the collector starts once when this destination enters
                        // composition and is cancelled when it leaves.
                        LaunchedEffect(Unit) {
                            viewModel.purchaseStateFlow.filterNotNull().collect {
                                // The state is cleared before it is acted on, and filterNotNull
                                // drops null values, so only real states reach the when.
                                viewModel.clearPurchaseState()
                                when (it) {
                                    is PurchaseState.Ready -> {
                                        viewModel.startPurchase(
                                            this@TrialActivity,
                                            it.product,
                                        )
                                    }
                                    is PurchaseState.Failed -> {
                                        showError(it.result)
                                    }
                                    is PurchaseState.Success -> {
                                        LocalPushScheduler(this@TrialActivity).scheduleTrialReminder()
                                        this@TrialActivity.showToast(
                                            getString(PurchaseStrings.purchaseSuccessMessage),
                                        )
                                        // Popping "trial" before navigating leaves "push" alone on
                                        // the stack, so navigation back cannot return to the
                                        // offer; the activity's BackHandler still calls close.
                                        navController.popBackStack()

                                        navController.navigate("push")
                                    }
                                }
                            }
                        }

                        // "All plans" hands off to BuyPremiumActivity with the same origin and
                        // source, then finishes without close, so the onboarding continuation is
                        // not started from this path.
                        TrialScreen(
                            info = viewModel.uiState,
                            onAllPlansClick = {
                                BuyPremiumActivity.launch(
                                    this@TrialActivity,
                                    intent.getStringExtra("from") ?: "",
                                    screenType,
                                )

                                finish()
                            },
                            onCloseClick = ::close,
                        )
                    }

                    composable("push") {
                        ExamTheme(darkTheme = true) {
                            // Closing skips the request. Requesting goes through resultHandler,
                            // whose callback calls close once a result arrives.
                            PushPermissionScreen(
                                onClose = ::close,
                                onRequestPermission = {
                                    resultHandler.requestPermission(true)
                                },
                            )
                        }
                    }
                }
            }
        }
    }
}
