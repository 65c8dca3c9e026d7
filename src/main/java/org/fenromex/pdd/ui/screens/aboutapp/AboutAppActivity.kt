/*
 * Shows the about-app screen in Compose inside ExamTheme, with info from a Hilt-provided
 * AboutAppViewModel. The screen's back action finishes the activity. The base class reports the
 * screen name "about_app" to analytics on pause.
 */
package org.fenromex.pdd.ui.screens.aboutapp

import android.os.Bundle
import androidx.hilt.navigation.compose.hiltViewModel
import app.core.AboutAppScreen
import app.core.ExamTheme
import app.core.setContentWithCompatibleInsets
import com.exam.feature.settings.presentation.screens.aboutapp.AboutAppViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class AboutAppActivity : Hilt_AboutAppActivity() {
    override val screenName: String
        get() = "about_app"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentWithCompatibleInsets {
            ExamTheme {
                // Scoped to this activity, so recomposition reuses one instance.
                val viewModel: AboutAppViewModel = hiltViewModel()
                AboutAppScreen(
                    info = viewModel.aboutAppInfo,
                    onBackClick = { finish() },
                )
            }
        }
    }
}
