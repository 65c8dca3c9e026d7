/*
 * Renders ChooseTestScreen in Compose under Robolectric over a view model built from the real
 * question database and DataStore-backed ticket and theme storage. It then clicks through the
 * tabs. The test checks that a ticket shows as not played, that a theme tap and the themes' buy
 * button emit their events, and that the marathon mode emits its action.
 */
package app.core

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.exam.feature.choose_test.presentation.ChooseTestScreenViewModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The choose-test screen over its view model: the three tabs, a theme, the themes' buy button and an exam mode. */
@RunWith(RobolectricTestRunner::class)
class ChooseTestScreenTest {
    /**
     * The rule hosts setContent in a ComponentActivity and provides the application for strings
     * and the database.
     */
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun theTabsShowTicketsThemesAndModes() {
        val app = compose.activity.application
        val questions = StandardQuestionRepository(DatabaseHelper(app)).apply { loadQuestions(false) { throw it } }
        // The same storage backs both the tickets repository and the view model.
        val ticketsStorage = TicketsDataStorage(testDataStore(folder.newFolder()))
        val vm = ChooseTestScreenViewModel(
            TestBilling(), TicketsRepositoryImpl(questions, ticketsStorage), ticketsStorage,
            ThemesRepository(ThemesDataStorage(testDataStore(folder.newFolder()))), StateStore(app),
        )
        // The screen gets the view model's state, two empty callbacks and null.
        compose.setContent { ExamTheme { ChooseTestScreen(vm.screenState, {}, {}, null) } }

        // The first tab shows tickets, and an unplayed one shows the not-played label.
        compose.onNodeWithText(app.getString(R.string.ticket_not_played)).assertIsDisplayed()

        compose.onNodeWithText(app.getString(R.string.choose_tab_themes)).performClick()
        // The first theme's title comes from the question database, and tapping it emits
        // OnThemeClick for theme 1 with [1].
        compose.onNodeWithText("1. Wyprzedzanie").performClick()
        assertEquals(ScreenEvent.OnThemeClick(1, listOf(1)), vm.themesHelper.events.value)
        compose.onNodeWithText(app.getString(R.string.themes_buy_button)).performClick()
        // Under TestBilling, the themes' buy button emits OnBuyClick.
        assertEquals(ScreenEvent.OnBuyClick, vm.themesHelper.events.value)

        compose.onNodeWithText(app.getString(R.string.choose_tab_exams)).performClick()
        compose.onNodeWithText(app.getString(R.string.mode_marathon_title)).performClick()
        // The exam modes report through usaStatesHelper.action with ScreenEvent2, not through
        // themesHelper.events.
        assertEquals(ScreenEvent2.OnMarathonClick, vm.usaStatesHelper.action.value)
    }
}
