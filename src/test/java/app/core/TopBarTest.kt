/*
 * Renders TopBar inside ExamTheme in a bare ComponentActivity and checks that its title text is
 * displayed and that tapping the node tagged closeButton calls onCloseClick.
 */
package app.core

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The whole chain: Kotlin, Compose, the app's resources and R, under Robolectric. */
@RunWith(RobolectricTestRunner::class)
class TopBarTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun topBarShowsTitleAndCloses() {
        var closed = false
        compose.setContent { ExamTheme { TopBar(title = "Statistics", onCloseClick = { closed = true }) } }
        compose.onNodeWithText("Statistics").assertIsDisplayed()
        // The test tag closeButton must stay on TopBar's close control for this lookup to find it.
        compose.onNodeWithTag("closeButton").performClick()
        assertTrue(closed)
    }
}
