/*
 * Launches InstructorsActivity with an Android compose rule and checks how the list filters. Both
 * shipped entries show at first. Typing "kraków" into the screen's text field keeps Instruktor B
 * and removes Instruktor A.
 */
package org.fenromex.pdd.ui.screens.instructors

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.assertIsDisplayed
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The instructors screen lists the shipped instructors and keeps those at the typed address. */
@RunWith(RobolectricTestRunner::class)
class InstructorsActivityTest {
    /**
     * The rule starts the activity before each test, so the test body begins on the open screen.
     */
    @get:Rule
    val compose = createAndroidComposeRule<InstructorsActivity>()

    @Test
    fun theTypedAddressFiltersTheInstructors() {
        compose.onNodeWithText("Instruktor A").assertIsDisplayed()
        compose.onNodeWithText("Instruktor B").assertIsDisplayed()

        // hasSetTextAction matches editable text fields, and onNode requires exactly one match, so
        // the screen must have a single input.
        compose.onNode(hasSetTextAction()).performTextInput("kraków")

        // An entry that was filtered out has no node at all, so the count over all matches is
        // zero.
        compose.onAllNodesWithText("Instruktor A").assertCountEquals(0)
        compose.onNodeWithText("Instruktor B").assertIsDisplayed()
    }
}
