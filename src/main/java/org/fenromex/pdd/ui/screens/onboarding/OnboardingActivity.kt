/*
 * Shows the privacy-policy screen as the app's first step, records the user's acceptance and sends
 * the user on to the first real screen. On accept, the policy flag is stored first. Analytics is
 * then initialised, attributes are sent, launch and welcome events are logged and AppsFlyer is
 * started. Only after that is the next screen chosen. The companion functions read and write two
 * boolean flags in default shared preferences, so other screens can check onboarding progress
 * without an instance.
 */
package org.fenromex.pdd.ui.screens.onboarding

import android.content.Context
import android.os.Bundle
import androidx.compose.material.LocalElevationOverlay
import androidx.compose.runtime.CompositionLocalProvider
import androidx.core.content.edit
import app.core.ActivityHelper
import app.core.AnalyticsInitializer
import app.core.AppInfo
import app.core.AppsFlyerDeeplinkListener
import app.core.AttributesSender
import app.core.DatabaseHelper
import app.core.DevChooseVariationFragment
import app.core.ExamAnalytics
import app.core.ExamTheme
import app.core.ExternalLinks
import app.core.FlavorSelector
import app.core.PolicyScreen
import app.core.PremiumSource
import app.core.QuestionsProvider
import app.core.TestLauncher
import app.core.UserPreferences
import app.core.getDefaultPreferences
import app.core.setContentWithCompatibleInsets
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import common.FeatureFlagsProvider
import org.fenromex.pdd.ui.activities.base.ExamActivity
import org.fenromex.pdd.ui.screens.buypremium.BuyPremiumActivity
import org.fenromex.pdd.ui.screens.choosestate.ChooseStateActivity

@AndroidEntryPoint(ExamActivity::class)
class OnboardingActivity : Hilt_OnboardingActivity() {

    override val screenName: String
        get() = "onboarding"

    @Inject
    lateinit var databaseHelper: DatabaseHelper
    @Inject
    lateinit var questionsProvider: QuestionsProvider

    @Inject
    lateinit var testStarter: TestLauncher

    @Inject
    lateinit var appsFlyerDeeplinkListener: AppsFlyerDeeplinkListener

    @Inject
    lateinit var attributesSender: AttributesSender

    @Inject
    lateinit var appInfo: AppInfo

    /**
     * Despite its name this holds the user preferences object; only its getUserId() is used here,
     * as the analytics user id.
     */
    @Inject
    lateinit var userId: UserPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ExamAnalytics.instance.trackScreenName("onboarding")
        setContentWithCompatibleInsets {
            ExamTheme(true) {
                // With no elevation overlay, Material surfaces keep their plain colour at every
                // elevation instead of being lightened.
                CompositionLocalProvider(LocalElevationOverlay provides null) {
                    PolicyScreen(
                        iconClickable = FeatureFlagsProvider.isDebug(),
                        onNextClicked = this@OnboardingActivity::onAcceptPolicyClick,
                        onPolicyClick = {
                            ExternalLinks.openPrivacyPolicy(this@OnboardingActivity)
                        },
                        onDevIconClick = {
                            ActivityHelper.show(DevChooseVariationFragment(), this@OnboardingActivity)
                        },
                    )
                }
            }
        }
    }


    /**
     * Runs only from the policy screen's next button; every branch ends in finish(), so back from
     * the next screen does not return here.
     */
    private fun onAcceptPolicyClick() {
        val ctx = this@OnboardingActivity
        acceptPolicy(ActivityHelper.app(ctx))
        val analytics = ExamAnalytics.instance
        // Analytics is set up only here, after acceptPolicy has stored consent, so nothing is
        // tracked before the user agrees.
        analytics.init(ActivityHelper.app(ctx), userId.getUserId(), appInfo.deviceId, FeatureFlagsProvider.isDebug())
        attributesSender.send()
        if (appInfo.isFirstLaunch()) {
            analytics.logLaunchFirstTime()
        }
        analytics.logWelcomeScreenOpened()

        AnalyticsInitializer.instance.startAppsFlyer(ctx)

        // Reads the deeplink skip flag's value at click time only; a value arriving after this
        // click does not change the route.
        if (appsFlyerDeeplinkListener.skipOnboardingState().value) {
            analytics.logOnboardingSkipped()
            // Only this branch marks the intro complete, because the user leaves onboarding
            // straight for the premium screen.
            setIntroComplete(ActivityHelper.app(ctx))
            BuyPremiumActivity.launcher.start(ctx, "onboarding", PremiumSource.Onboarding)
        } else if (FlavorSelector.isUsaFlavor()) {
            ChooseStateActivity.start(ctx, from = "onboarding")
        } else {
            testStarter.startExamSet(ctx)
        }
        finish()
    }

    companion object {

        fun isIntroComplete(ctx: Context): Boolean {
            // A missing key reads as false, so a fresh install reports the intro as not complete.
            return ctx.getDefaultPreferences().getBoolean("pref_intro_complete", false)
        }

        fun setIntroComplete(ctx: Context) {
            // apply() writes asynchronously; a read right afterwards in the same process still
            // sees true from the in-memory copy.
            ctx.getDefaultPreferences().edit().putBoolean("pref_intro_complete", true).apply()
        }

        fun isPolicyAccepted(ctx: Context): Boolean {
            return ctx.getDefaultPreferences().getBoolean("pref_policy_accepted", false)
        }

        fun acceptPolicy(ctx: Context) {
            ctx.getDefaultPreferences().edit {
                putBoolean("pref_policy_accepted", true)
            }
            // The application is notified only after the flag is queued for saving, so a check
            // made in that callback already reads true.
            ActivityHelper.app(ctx).onPolicyAccepted()
        }

    }

}
