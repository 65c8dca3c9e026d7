/*
 * Turns each home screen event into one action: starting an activity or fragment, launching a
 * test, opening a browser page or an external link, sharing, or running the review flow. Exam,
 * quiz, mistakes, highway code, favorites and marathon are paywalled for the Uk and Usa region
 * types. In those regions a non-premium user is sent to the purchase screen with a source tag,
 * while PolandRegion always proceeds. For those six events, any other flavor throws.
 */
package app.core

import android.content.Intent
import android.net.Uri
import com.exam.data.remote_config.RemoteConfig
import com.exam.feature.home_screen.HomeScreenEvent
import org.fenromex.pdd.ui.activities.BrowserActivity
import org.fenromex.pdd.ui.activities.base.ExamActivity
import org.fenromex.pdd.ui.screens.buypremium.BuyPremiumActivity
import org.fenromex.pdd.ui.screens.checklistnew.ChecklistNewActivity
import org.fenromex.pdd.ui.screens.choosetest.ChooseTestActivity
import org.fenromex.pdd.ui.screens.express.ExpressActivity
import org.fenromex.pdd.ui.screens.hazardperception.HazardPerceptionActivity
import org.fenromex.pdd.ui.screens.pdd.HighwayCodeActivity
import org.fenromex.pdd.ui.screens.quiz.screens.QuizActivity
import org.fenromex.pdd.ui.screens.statistics.StatisticsActivity

/**
 * The activity is the context for every launch, and the billing repository and test launcher are
 * consulted on each click.
 */
class HomeScreenEventHandler(
    private val activity: ExamActivity,
    private val testStarter: TestLauncher,
    private val billingRepository: BillingRepository2,
    private val remoteConfig: RemoteConfig,
) {
    /**
     * isPremium and FlavorSelector.flavor are read again on every event, so a purchase takes
     * effect on the next click without rebuilding the handler.
     */
    fun onEvent(event: HomeScreenEvent) {
        when (event) {
            HomeScreenEvent.LearningSectionClick -> {
                // The learning section opens with no premium check.
                FragmentNavigation.start(
                    activity,
                    ChooseTestActivity::class.java
                )
            }

            HomeScreenEvent.HazardPerceptionButtonClick -> {
                // Hazard perception, like statistics below, is never gated and passes main as its
                // source tag.
                HazardPerceptionActivity.start(activity, "main")
            }

            HomeScreenEvent.ExpressButtonClick -> {
                // Express always opens and receives the premium flag, instead of being paywalled
                // here.
                ExpressActivity.start(activity, billingRepository.isPremium())
            }

            HomeScreenEvent.ExamButtonClick -> {
                // Premium is required only for the listed Uk and Usa regions, and PolandRegion
                // skips the paywall. Any other flavor throws IllegalStateException from error(),
                // so a new region must be added here and in the five identical checks below.
                val needBuyPremium = when (FlavorSelector.flavor) {
                    is Region.UkRegion,
                    is Region.UkAdiRegion,
                    is Region.UkCdRegion,
                    is Region.UkMotoRegion,
                    is Region.UsaRegion,
                    -> true

                    is Region.PolandRegion -> false

                    else -> error("Unsupported flavor: ${FlavorSelector.flavor}")
                }

                // A free UkRegion user goes to the purchase screen tagged dvsa, while a free
                // PolandRegion user starts the questions directly.
                if (!billingRepository.isPremium() && needBuyPremium) {
                    BuyPremiumActivity.launcher.start(
                        activity,
                        "dvsa",
                        PremiumSource.Common,
                    )
                } else {
                    // Allowed users start the question test through the injected launcher.
                    testStarter.startQuestions(activity)
                }
            }

            HomeScreenEvent.RoadSignsButtonClick -> {
                // Road signs require premium for every flavor, with no region check.
                if (billingRepository.isPremium()) {
                    val filename = "pdd19.html"
                    BrowserActivity.openAsset(activity, "", filename, "")
                } else {
                    BuyPremiumActivity.launcher.start(
                        activity,
                        "road_signs",
                        PremiumSource.Common,
                    )
                }
            }

            HomeScreenEvent.QuizButtonClick -> {
                val needBuyPremium = when (FlavorSelector.flavor) {
                    is Region.UkRegion,
                    is Region.UkAdiRegion,
                    is Region.UkCdRegion,
                    is Region.UkMotoRegion,
                    is Region.UsaRegion,
                    -> true

                    is Region.PolandRegion -> false

                    else -> error("Unsupported flavor: ${FlavorSelector.flavor}")
                }

                // Uses the same gate as the exam, with the quiz source tag.
                if (!billingRepository.isPremium() && needBuyPremium) {
                    BuyPremiumActivity.launcher.start(
                        activity,
                        "quiz",
                        PremiumSource.Common,
                    )
                } else {
                    QuizActivity.launch(activity, "main")
                }
            }

            HomeScreenEvent.MistakesButtonClick -> {
                val needBuyPremium = when (FlavorSelector.flavor) {
                    is Region.UkRegion,
                    is Region.UkAdiRegion,
                    is Region.UkCdRegion,
                    is Region.UkMotoRegion,
                    is Region.UsaRegion,
                    -> true

                    is Region.PolandRegion -> false

                    else -> error("Unsupported flavor: ${FlavorSelector.flavor}")
                }

                // Mistakes and favorites both use the other source tag on the purchase screen.
                if (!billingRepository.isPremium() && needBuyPremium) {
                    BuyPremiumActivity.launcher.start(
                        activity,
                        "other",
                        PremiumSource.Common,
                    )
                } else if (!testStarter.startMistakes(activity)) {
                    // When startMistakes returns false, the user sees the mistakes-empty toast
                    // instead of nothing happening.
                    val message = activity.getString(IconResources.mistakesEmpty)
                    activity.showToast(message)
                }
            }

            HomeScreenEvent.HighwayCodeClick -> {
                val needBuyPremium = when (FlavorSelector.flavor) {
                    is Region.UkRegion,
                    is Region.UkAdiRegion,
                    is Region.UkCdRegion,
                    is Region.UkMotoRegion,
                    is Region.UsaRegion,
                    -> true

                    is Region.PolandRegion -> false

                    else -> error("Unsupported flavor: ${FlavorSelector.flavor}")
                }

                if (!billingRepository.isPremium() && needBuyPremium) {
                    BuyPremiumActivity.launcher.start(
                        activity,
                        "highway_code",
                        PremiumSource.Common,
                    )
                } else {
                    // Highway code uses the same gate and opens its activity once allowed.
                    FragmentNavigation.start(
                        activity,
                        HighwayCodeActivity::class.java
                    )
                }
            }

            HomeScreenEvent.FavoritesButtonClick -> {
                val needBuyPremium = when (FlavorSelector.flavor) {
                    is Region.UkRegion,
                    is Region.UkAdiRegion,
                    is Region.UkCdRegion,
                    is Region.UkMotoRegion,
                    is Region.UsaRegion,
                    -> true

                    is Region.PolandRegion -> false

                    else -> error("Unsupported flavor: ${FlavorSelector.flavor}")
                }

                if (!billingRepository.isPremium() && needBuyPremium) {
                    BuyPremiumActivity.launcher.start(
                        activity,
                        "other",
                        PremiumSource.Common,
                    )
                } else if (!testStarter.startFavorites(activity)) {
                    // Uses the same fallback as mistakes, with the favorites-empty message.
                    val message = activity.getString(IconResources.favoritesEmpty)
                    activity.showToast(message)
                }
            }

            HomeScreenEvent.DailyStreakClick -> {
                // Daily streak replaces the current fragment instead of starting an activity, and
                // is never gated.
                FragmentNavigation.replaceFragment(DailyStreakFragment(), activity)
            }

            is HomeScreenEvent.CustDevBannerClick -> {
                // The URL comes from the event's banner data, and Uri.parse does not validate it.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(event.bannerData.url))
                ExternalLinks.startIntentOrToast(activity, intent)
            }

            HomeScreenEvent.MarathonButtonClick -> {
                val needBuyPremium = when (FlavorSelector.flavor) {
                    is Region.UkRegion,
                    is Region.UkAdiRegion,
                    is Region.UkCdRegion,
                    is Region.UkMotoRegion,
                    is Region.UsaRegion,
                    -> true

                    is Region.PolandRegion -> false

                    else -> error("Unsupported flavor: ${FlavorSelector.flavor}")
                }

                // Uses the same gate with the marathon tag. Allowed users go through resetAndStart
                // instead of startQuestions.
                if (!billingRepository.isPremium() && needBuyPremium) {
                    BuyPremiumActivity.launcher.start(
                        activity,
                        "marathon",
                        PremiumSource.Common,
                    )
                } else {
                    testStarter.resetAndStart(activity)
                }
            }

            HomeScreenEvent.StatisticsClick -> {
                StatisticsActivity.start(activity, "main")
            }

            HomeScreenEvent.DrivingLicenseGuideButtonClick -> {
                FragmentNavigation.start(
                    activity,
                    ChecklistNewActivity::class.java
                )
            }

            HomeScreenEvent.DrivingPracticeButtonClick -> {
                // Logs before opening the page, so the click is recorded even if opening the
                // browser fails.
                ExamAnalytics.instance.logDrivingPracticeClicked("1")

                val url = "https://insurance.example/"
                BrowserActivity.open(activity, "Driving practice", url, "")
            }

            HomeScreenEvent.VeygoBannerClick -> {
                // Records the version and source labels for the insurance click before opening the
                // partner page in the in-app browser.
                ExamAnalytics.instance.logInsuranceButtonClicked(
                    version = "veygo_2",
                    source = "main",
                )

                val url =
                    "https://www.veygo.com/learner-driver-insurance/?utm_source=exampleapp&utm_medium=partnership&utm_campaign=examplecampaign&utm_content=androidmainscreen"
                BrowserActivity.open(activity, "Learner Driver Insurance", url, "")
            }

            is HomeScreenEvent.PrepareReviewManagerRequest -> {
                // Gets a review manager for the activity and hands it to the event, which makes
                // the request itself.
                val reviewManager = FragmentNavigation.reviewManager(activity)
                event.request(reviewManager)
            }

            is HomeScreenEvent.LaunchReviewFlow -> {
                // The event carries its own launch logic and needs only the activity.
                event.launch(activity)
            }

            HomeScreenEvent.BottomNavigationShareClick -> {
                // Logs the share tab click, then passes the activity and remoteConfig to the share
                // helper.
                ExamAnalytics.instance.logShareTabClicked()
                ExternalLinks.shareImageWithText(activity, remoteConfig)
            }
        }
    }
}
