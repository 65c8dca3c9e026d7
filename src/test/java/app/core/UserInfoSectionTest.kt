/*
 * Drives UserInfoSection through a hand-made UserInfoState whose state flow the test swaps: a
 * loaded nickname passes taps to its edit callback, and an error state shows a message whose tap
 * calls the retry callback.
 */
package app.core

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The profile card: the nickname opens the editor; a failed load is retried by a tap. */
@RunWith(RobolectricTestRunner::class)
class UserInfoSectionTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun theCardShowsTheNicknameOrRetriesAFailedLoad() {
        var edits = 0
        var retries = 0
        // The Loaded state carries the nickname as its own flow and the click action that counts
        // edits.
        val state = MutableStateFlow<EditNicknameState>(EditNicknameState.Loaded(MutableStateFlow("Speedy")) { edits++ })
        compose.setContent {
            ExamTheme {
                UserInfoSection(object : UserInfoState {
                    // The same MutableStateFlow is returned each time, so assigning its value
                    // later recomposes the card.
                    override fun state() = state
                    override fun showCompleteButton(): StateFlow<Boolean> = MutableStateFlow(false)
                    override fun onCompleteClick(): () -> Unit = {}
                })
            }
        }
        compose.onNodeWithText("Speedy").performClick()
        assertEquals(1, edits)

        // Switching to Error replaces the nickname; waitForIdle lets the recomposition finish
        // before the error text is looked up.
        state.value = EditNicknameState.Error(onRetryClick = { retries++ })
        compose.waitForIdle()
        // The error message is matched by its Polish text, so a change to that string breaks this
        // lookup.
        compose.onNodeWithText("Nie udało się wczytać profilu").performClick()
        assertEquals(1, retries)
    }
}
