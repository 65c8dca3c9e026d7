package org.fenromex.pdd.ui.screens.hazardperception

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.core.ExamTheme
import app.core.R
import app.core.testScreen
import com.exam.feature.hazard_perception.presentation.test.ClipTestResult
import com.exam.feature.hazard_perception.presentation.test.TestScreenViewModel
import dagger.hilt.android.AndroidEntryPoint

/**
 * The hazard clip test: plays the clips that TestLauncher stored in HazardTestDataStorage (one
 * practice clip, the mock exam, or a finished test to review), taking the user's taps. A finished
 * test goes on to its result; a review or a clip that fails to play closes the screen.
 */
@AndroidEntryPoint
class HazardClipActivity : Hilt_HazardClipActivity() {
    companion object {
        fun start(act: Activity, from: String) {
            act.startActivity(Intent(act, HazardClipActivity::class.java).putExtra("from", from))
        }

        /** The result screen, which reads hazard results from HazardTestDataStorage. */
        private const val RESULT_ACTIVITY = "org.fenromex.pdd.ui.screens.result.ResultActivity"
    }

    override val screenName: String
        get() = "hazard_clip"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val from = intent?.getStringExtra("from") ?: throw IllegalArgumentException("from is required")

        setContent {
            ExamTheme {
                val viewModel =
                    hiltViewModel<TestScreenViewModel, TestScreenViewModel.TestScreenViewModelFactory>(
                        creationCallback = { factory -> factory.create(from) },
                    )
                val result by viewModel.resultFlow.collectAsStateWithLifecycle()
                LaunchedEffect(result) {
                    when (val finished = result) {
                        null -> return@LaunchedEffect
                        is ClipTestResult.Finished -> if (!finished.wasReview) {
                            startActivity(Intent().setClassName(this@HazardClipActivity, RESULT_ACTIVITY))
                        }
                        ClipTestResult.PlaybackError ->
                            Toast.makeText(this@HazardClipActivity, R.string.clip_error, Toast.LENGTH_LONG).show()
                    }
                    viewModel.clearResult()
                    finish()
                }
                testScreen(viewModel.clipController, onBackClick = { finish() })
            }
        }
    }
}
