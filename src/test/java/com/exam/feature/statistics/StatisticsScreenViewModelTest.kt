/*
 * Builds StatisticsScreenViewModel from a StatsRepository, a themes repository and a tickets
 * repository, the last two on temporary DataStores, all over an eight-question provider, and
 * renders StatisticsScreen in Compose. The test stores three right answers and one theme result,
 * then checks the displayed percentage, the rows and the per-theme error rates. It then taps each
 * clickable part in turn. Events come from vm.events(); each one is read with first() and cleared
 * with onEventHandled before the next tap.
 */
package com.exam.feature.statistics

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.core.ExamTheme
import app.core.R
import app.core.StatisticsScreen
import app.core.MediaType
import app.core.ProvideThemesDataStorageFactory
import app.core.ProvideThemesRepositoryFactory
import app.core.ProvideTicketsDataStorageFactory
import app.core.ProvideTicketsRepositoryFactory
import app.core.QuestionsProvider
import app.core.StatsRepository
import app.core.testDataStore
import com.exam.data.questions.Answer
import com.exam.data.questions.MediaInfo
import com.exam.data.questions.questions.PlQuestion
import com.exam.data.questions.questions.Question
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The statistics screen from the stored results: the share of right answers, the rows, the themes' errors and its events. */
@RunWith(RobolectricTestRunner::class)
class StatisticsScreenViewModelTest {
    @get:Rule
    val folder = TemporaryFolder()

    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private val app get() = compose.activity.application

    /** Eight questions, one per theme part of the Polish themes. */
    private val questions = object : QuestionsProvider() {
        init {
            // Question n gets id n and a single answer whose second argument is also n, so ids run
            // from 1 to 8.
            repeat(8) { questions += PlQuestion(it + 1, "q", null, 1, emptyList(), listOf(Answer("a", it + 1, 1)), MediaInfo(MediaType.None, null), 1, false) }
        }

        // first throws for any id outside 1..8.
        override fun getQuestion(id: Int): Question = questions.first { it.id == id }
        override fun loadQuestions(forceReload: Boolean, onError: (Exception) -> Unit) = Unit
    }

    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    @Test
    fun statisticsShowTheStoredResultsAndOpenWhatIsTapped() {
        val stats = StatsRepository(app, questions)
        // Marking questions 1, 2 and 5 right gives 3 right out of 8.
        listOf(1, 2, 5).forEach { stats.markSuccess(questions.getQuestion(it)) }
        val themes = ProvideThemesRepositoryFactory.provideThemesRepository(
            ProvideThemesDataStorageFactory.provideThemesDataStorage(testDataStore(folder.newFolder()))
        )
        // For theme 2, question 2 is saved as right and question 5 as wrong.
        runBlocking { themes.saveAnswers(2, rightIds = listOf(2), wrongIds = listOf(5)) }
        val tickets = ProvideTicketsRepositoryFactory.provideTicketsRepository(
            questions, ProvideTicketsDataStorageFactory.provideTicketsDataStorage(testDataStore(folder.newFolder()))
        )
        val vm = StatisticsScreenViewModel(questions, stats, tickets, themes)
        val info = vm.uiState()
        compose.setContent { ExamTheme { StatisticsScreen(info, {}, "test") } }
        // 3 / 8 is 37.5, and the text shows it rounded to 38.
        compose.onNodeWithText("38%").assertIsDisplayed()
        compose.onNodeWithText(app.getString(R.string.StatisticsTabThemes)).performClick()
        // The theme title only appears after switching to the themes tab.
        compose.onNodeWithText("2. Znaki drogowe").assertIsDisplayed()

        // 3 of 8 questions answered right: 38%.
        assertEquals(38, info.generalSection.graphValue().value)
        val rows = info.generalSection.statsRows()
        assertEquals(3 to 8, rows[0].currentValue.value to rows[0].maxValue)
        assertEquals(6, rows[2].maxValue)

        // Theme 2: one mistake in two answers; the others have none.
        val entries = info.themesSection.themeErrors.value
        assertEquals("2. Znaki drogowe", entries[1].title)
        // One wrong answer out of two gives 50; this value arrives asynchronously, hence the wait.
        waitUntil { entries[1].errors.value == 50 }
        assertEquals(0, entries[0].errors.value)

        val events = mutableListOf<SettingsItem>()
        // Runs the action, blocks for the next event, then clears it, so the following tap cannot
        // read the same event again.
        fun tap(action: () -> Unit) {
            action()
            events += runBlocking { vm.events().first() }
            vm.onEventHandled()
        }
        tap(entries[1].onClick)
        tap(rows[0].onClick)
        tap(rows[1].onClick)
        tap(rows[2].onClick)
        tap(info.onTopBarButtonClick)
        tap(info.themesSection.onStartFirstTestClick)
        // The expected events follow the order of the taps above.
        assertEquals(
            listOf(SettingsItem.Ticket(2), SettingsItem.Questions, SettingsItem.IconSection, SettingsItem.ListSection,
                SettingsItem.EditProfileUiState, SettingsItem.Exam),
            events,
        )
    }
}
