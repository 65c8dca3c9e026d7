/*
 * Renders AboutAppScreen with Compose in a ComponentActivity, using native graphics, from an
 * AboutAppViewModel over AppInfo. It checks that the version line is displayed and that tapping
 * the question-source text starts a VIEW intent for the source page.
 */
package com.exam.feature.settings.presentation.screens.aboutapp

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTouchInput
import app.core.AboutAppScreen
import app.core.AppInfo
import app.core.ExamTheme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The about screen: the app's own version (the manifest's) and the question source's link (Poland). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AboutAppScreenTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun showsTheVersionAndOpensTheQuestionSourcesPage() {
        val viewModel = AboutAppViewModel(AppInfo(app))
        // The screen is wrapped in the app theme, as in the running app.
        compose.setContent { ExamTheme { AboutAppScreen(info = viewModel.aboutAppInfo, onBackClick = {}) } }

        compose.onNodeWithText("Wersja 4.8.2").assertIsDisplayed()
        // A substring match, because the node holds more text than this phrase; the tap lands
        // centered, 5 px above the node's bottom edge.
        compose.onNodeWithText("Oficjalne pytania", substring = true)
            .performTouchInput { click(Offset(centerX, bottom - 5f)) }
        // Robolectric records started activities; nextStartedActivity returns the oldest one,
        // removes it from the record, and gives null if none was started.
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://www.gov.pl/web/infrastruktura/jak-uzyskac-prawo-jazdy", opened.dataString)
    }
}
