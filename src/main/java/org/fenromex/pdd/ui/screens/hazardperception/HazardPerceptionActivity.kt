/*
 * Hosts the hazard perception section as a two-destination Compose navigation graph, with a clips
 * list and an info screen. The activity needs a "from" string extra, which it hands to the clips
 * view model's factory. The clips destination collects actions from the view model's uiState. It
 * turns each action into either a premium purchase launch or a call to the injected test launcher,
 * passing along the three injected storage and download objects, and calls dismissDialog after
 * every action. The info destination logs an analytics event on entry and offers back navigation
 * and an external video link.
 */
package org.fenromex.pdd.ui.screens.hazardperception

import android.app.Activity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.exam.feature.hazard_perception.presentation.clips.ClipAction
import com.exam.feature.hazard_perception.presentation.clips.ClipsScreenViewModel
import app.core.ClipsScreen
import app.core.ExamAnalytics
import app.core.ExamTheme
import app.core.FileDownloadRepository
import app.core.HazardClipsListStorage
import app.core.HazardTestDataStorage
import core.InfoScreen
import app.core.PremiumSource
import app.core.TestLauncher
import app.core.ExternalLinks
import app.core.getEnterEndTransition
import app.core.getEnterStartTransition
import app.core.getExitEndTransition
import app.core.getExitStartTransition
import app.core.startActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.filterNotNull
import org.fenromex.pdd.ui.screens.buypremium.BuyPremiumActivity

@AndroidEntryPoint
class HazardPerceptionActivity : Hilt_HazardPerceptionActivity() {
    companion object {
        /**
         * Starts this activity with the caller's tag stored under "from", the key onCreate
         * requires; it returns true unconditionally, so the result never signals a failure.
         */
        fun startActivity(
            act: Activity,
            from: String,
        ): Boolean {
            startActivity(act, HazardPerceptionActivity::class.java) {
                putString("from", from)
            }
            return true
        }

        /**
         * Same as startActivity, including its always-true result.
         */
        fun start(act: Activity, from: String) = startActivity(act, from)

        /** The launch form some callers use: HazardPerceptionActivity.launcher.start(act, from). */
        val launcher get() = this
    }

    /**
     * Screen name this activity reports through the overridden base-class property.
     */
    override val screenName: String
        get() = "hazard_perception"

    /**
     * Filled by Hilt during super.onCreate, so this and the other injected fields must not be read
     * before that call.
     */
    @Inject
    lateinit var testStarter: TestLauncher

    @Inject
    lateinit var hazardTestDataStorage: HazardTestDataStorage

    @Inject
    lateinit var fileDownloadRepository: FileDownloadRepository

    @Inject
    lateinit var clipsListStorage: HazardClipsListStorage

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra, or a launch with no intent, fails here with IllegalArgumentException
        // before any UI is built.
        val from = intent?.getStringExtra("from") ?: throw IllegalArgumentException("from is required")

        setContent {
            ExamTheme {
                val navController = rememberNavController()
                // Forward navigation uses the start transitions and popping uses the end ones;
                // "clips" is the first destination shown.
                NavHost(
                    navController = navController,
                    startDestination = "clips",
                    enterTransition = { getEnterStartTransition() },
                    exitTransition = { getExitStartTransition() },
                    popEnterTransition = { getEnterEndTransition() },
                    popExitTransition = { getExitEndTransition() },
                ) {
                    composable("clips") {
                        // The factory receives the launch tag, so the clips view model is created
                        // with the "from" value read in onCreate.
                        val viewModel =
                            hiltViewModel<ClipsScreenViewModel, ClipsScreenViewModel.ClipsScreenViewModelFactory>(
                                creationCallback = { factory -> factory.create(from) },
                            )
                        // Keyed on Unit, the collector starts when this destination enters
                        // composition and stops when it leaves; null states are skipped by
                        // filterNotNull, so only real actions reach the when.
                        LaunchedEffect(Unit) {
                            viewModel.uiState.filterNotNull().collect { action ->
                                when (action) {
                                    // A locked clip, a locked exam and a bulk download without
                                    // premium all open the same premium screen with source
                                    // HazardPerception.
                                    ClipAction.ClosedClipSelected ->
                                        BuyPremiumActivity.launch(
                                            this@HazardPerceptionActivity,
                                            "hazard",
                                            PremiumSource.HazardPerception,
                                        )

                                    ClipAction.ClosedExamSelected ->
                                        BuyPremiumActivity.launch(
                                            this@HazardPerceptionActivity,
                                            "hazard",
                                            PremiumSource.HazardPerception,
                                        )

                                    ClipAction.TryToDownloadAllWithoutPremium ->
                                        BuyPremiumActivity.launch(
                                            this@HazardPerceptionActivity,
                                            "hazard",
                                            PremiumSource.HazardPerception,
                                        )

                                    is ClipAction.ClipStart ->
                                        testStarter.startHazardClip(
                                            this@HazardPerceptionActivity,
                                            "hazards_practice_list",
                                            action.clipId,
                                            hazardTestDataStorage,
                                            fileDownloadRepository,
                                            clipsListStorage,
                                        )

                                    is ClipAction.ExamStart -> {
                                        // A multi-clip run passes the whole id list; both single
                                        // and multi-clip starts use the "hazards_practice_list"
                                        // tag and the same three injected dependencies.
                                        testStarter.startHazardClips(
                                            this@HazardPerceptionActivity,
                                            "hazards_practice_list",
                                            action.clipIds,
                                            hazardTestDataStorage,
                                            fileDownloadRepository,
                                            clipsListStorage,
                                        )
                                    }
                                }
                                // Runs after every branch, including the premium launches, once
                                // the action has been handled.
                                viewModel.dismissDialog()
                            }
                        }
                        // Back calls finish and closes the whole activity, since "clips" is the
                        // start destination with nothing beneath it.
                        ClipsScreen(
                            info = viewModel.contentBundle,
                            onBackClick = { finish() },
                            onInfoClick = { navController.navigate("info") },
                        )
                    }

                    composable("info") {
                        LaunchedEffect(Unit) {
                            // Logged each time the info destination enters composition, including
                            // on returning to it.
                            ExamAnalytics.logHazardsInfoClicked()
                        }
                        // Back pops to the clips destination, whose collector then starts again.
                        InfoScreen(
                            onBack = {
                                navController.navigateUp()
                            },
                            onWatchVideo = {
                                ExternalLinks.openLink(this@HazardPerceptionActivity, "https://www.youtube.com/watch?v=SdQRkmdhwJs")
                            },
                        )
                    }
                }
            }
        }
    }
}
