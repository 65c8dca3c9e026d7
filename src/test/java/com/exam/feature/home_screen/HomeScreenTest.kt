/*
 * Renders HomeScreen in Compose under Robolectric with native graphics, from a HomeScreenViewModel
 * assembled from the app's factories and real storage. The first test checks the learning card and
 * tiles by their on-screen text, scrolls to the lower entries, and confirms that tapping the exam
 * entry sets ExamButtonClick on the events flow. The second writes a remote config JSON file and
 * points RemoteConfig at it through a system property before the view model is built. It then
 * checks that the banner's button carries the URL from that file.
 */
package com.exam.feature.home_screen

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import app.core.AppInfo
import app.core.CurrentDateTime
import app.core.DatabaseHelper
import app.core.ExamTheme
import app.core.HomeScreen
import app.core.ProvideHomeCardsRepositoryFactory
import app.core.ProvideHomeCardsStorageFactory
import app.core.ProvideHomeCardsUseCaseFactory
import app.core.ProvideHomeFeedInteractorFactory
import app.core.ProvideHomeNoticeInteractorFactory
import app.core.ProvideHomeNoticeRepositoryFactory
import app.core.ProvideHomeNoticeStorageFactory
import app.core.ProvideInfoPopupRepositoryFactory
import app.core.ProvideShownVersionTrackerFactory
import app.core.ProvideStateStoreFactory
import app.core.StandardQuestionRepository
import app.core.StatsRepository
import com.exam.data.remote_config.RemoteConfig
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The home tab drawn from its view model: the learning card, the tiles and the action list; a tap becomes the screen's event. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeScreenTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Background scope for the repositories; SupervisorJob keeps one failed child from cancelling
     * the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @After
    fun tearDown() {
        // Cancelling stops work started in the scope so it does not outlive the test. Clearing the
        // property keeps the next test from reading this test's config file.
        scope.cancel()
        System.clearProperty(RemoteConfig.VALUES_FILE_PROPERTY)
    }

    private fun viewModel(): HomeScreenViewModel {
        // Questions are loaded from the database before the view model reads them, and the error
        // callback rethrows so a failed load fails the test.
        val questions = StandardQuestionRepository(DatabaseHelper(app)).apply { loadQuestions(false) { throw it } }
        val cards = ProvideHomeCardsRepositoryFactory.provideHomeCardsRepository(ProvideHomeCardsStorageFactory.provideHomeCardsStorage(app))
        val notice = ProvideHomeNoticeRepositoryFactory.provideHomeNoticeRepository(ProvideHomeNoticeStorageFactory.provideHomeNoticeStorage(app))
        val viewModel = HomeScreenViewModel(
            ProvideInfoPopupRepositoryFactory.provideInfoPopupRepository(app, scope, AppInfo(app)),
            questions,
            RemoteConfig(app, scope),
            StatsRepository(app, questions),
            ProvideHomeFeedInteractorFactory.provideHomeFeedInteractor(cards, notice, AppInfo(app)),
            ProvideHomeNoticeInteractorFactory.provideHomeNoticeInteractor(notice),
            ProvideHomeCardsUseCaseFactory.provideHomeCardsUseCase(cards),
            CurrentDateTime(scope),
            ProvideStateStoreFactory.provideStateStore(app),
            ProvideShownVersionTrackerFactory.provideShownVersionTracker(app),
        )
        return viewModel
    }

    @Test
    fun theHomeTabShowsItsSectionsAndATileTapBecomesTheEvent() {
        val viewModel = viewModel()
        compose.setContent { ExamTheme { HomeScreen(viewModel.uiState, PaddingValues()) } }
        // Drains the main looper so work posted during view model setup reaches uiState before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle()

        compose.onNodeWithText("Nauka").assertIsDisplayed()
        compose.onNodeWithText("Ekspresowa nauka").assertIsDisplayed()
        // performScrollTo brings lower entries into view first, because assertIsDisplayed fails
        // for nodes that are off screen.
        compose.onNodeWithText("Moje błędy").performScrollTo().assertIsDisplayed()
        compose.onNodeWithText("Egzamin").performScrollTo().performClick()
        assertEquals(HomeScreenEvent.ExamButtonClick, viewModel.events.value)
    }

    @Test
    fun theSurveyBannerOfTheRemoteConfigShowsAndItsTapCarriesItsLink() {
        // deleteOnExit removes the file when the JVM stops.
        val file = File.createTempFile("remote_config", ".json").apply { deleteOnExit() }
        file.writeText(
            """{"main_banner": {"id": 3, "title": "Help us improve", "description": "Two questions, one minute",
                "button": "Answer", "url": "https://survey.example/3"}}"""
        )
        // Set before viewModel() runs, because that is where RemoteConfig is created.
        System.setProperty(RemoteConfig.VALUES_FILE_PROPERTY, file.path)
        val viewModel = viewModel()
        compose.setContent { ExamTheme { HomeScreen(viewModel.uiState, PaddingValues()) } }

        compose.onNodeWithText("Help us improve").assertIsDisplayed()
        compose.onNodeWithText("Answer").performClick()
        // The cast fails the test if the tap produced any other event.
        val event = viewModel.events.value as HomeScreenEvent.CustDevBannerClick
        assertEquals("https://survey.example/3", event.bannerData.url)
    }
}
