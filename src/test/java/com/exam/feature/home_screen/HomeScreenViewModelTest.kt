/*
 * Checks HomeScreenViewModel's state and rules without rendering, over the question database,
 * shared preferences and the factories the app graph uses. Every test starts with the questions
 * loaded and the app installed ten days and one hour ago. installedDaysAgo rewrites that install
 * time so banners that depend on the app's age can be tested. Because some state arrives
 * asynchronously, await polls a condition while draining the main looper. A fresh view model is
 * built after an action to show that the result was stored, not only held in memory.
 */
package com.exam.feature.home_screen

import android.os.Looper
import androidx.core.content.edit
import app.core.AppInfo
import app.core.AppUtils
import app.core.CurrentDateTime
import app.core.DatabaseHelper
import app.core.HomeMenuItem
import app.core.PddDatabaseHelper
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
import app.core.R
import app.core.StandardQuestionRepository
import app.core.StatsRepository
import app.core.UiColor
import app.core.UiText
import com.exam.data.remote_config.RemoteConfig
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The home tab's content and rules, with the view model built as DaggerAppComponent builds it (Poland). */
@RunWith(RobolectricTestRunner::class)
class HomeScreenViewModelTest {
    private val app = RuntimeEnvironment.getApplication()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val questionsProvider = StandardQuestionRepository(DatabaseHelper(app))
    /**
     * Lazy and shared, so the streak recorded in a test is the same one the view model later
     * reads.
     */
    private val streak by lazy { ProvideInfoPopupRepositoryFactory.provideInfoPopupRepository(app, scope, AppInfo(app)) }

    @Before
    fun setUp() {
        questionsProvider.loadQuestions(false) { throw it }
        installedDaysAgo(10)
    }

    @After
    fun tearDown() = scope.cancel()

    private fun installedDaysAgo(days: Long) {
        // The extra hour moves the install time off the exact day boundary; e.g.
        // installedDaysAgo(2) sets it 49 hours before now.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).firstInstallTime =
            System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days) - TimeUnit.HOURS.toMillis(1)
    }

    private fun viewModel(): HomeScreenViewModel {
        val appInfo = AppInfo(app)
        val cards = ProvideHomeCardsRepositoryFactory.provideHomeCardsRepository(ProvideHomeCardsStorageFactory.provideHomeCardsStorage(app))
        val notice = ProvideHomeNoticeRepositoryFactory.provideHomeNoticeRepository(ProvideHomeNoticeStorageFactory.provideHomeNoticeStorage(app))
        return HomeScreenViewModel(
            streak,
            questionsProvider,
            RemoteConfig(app, scope),
            StatsRepository(app, questionsProvider),
            ProvideHomeFeedInteractorFactory.provideHomeFeedInteractor(cards, notice, appInfo),
            ProvideHomeNoticeInteractorFactory.provideHomeNoticeInteractor(
                ProvideHomeNoticeRepositoryFactory.provideHomeNoticeRepository(ProvideHomeNoticeStorageFactory.provideHomeNoticeStorage(app))
            ),
            ProvideHomeCardsUseCaseFactory.provideHomeCardsUseCase(
                ProvideHomeCardsRepositoryFactory.provideHomeCardsRepository(ProvideHomeCardsStorageFactory.provideHomeCardsStorage(app))
            ),
            CurrentDateTime(scope),
            ProvideStateStoreFactory.provideStateStore(app),
            ProvideShownVersionTrackerFactory.provideShownVersionTracker(app),
        )
    }

    /**
     * Polls every 10 ms for up to 5 s, idling the main looper each time, and returns the
     * condition's last value. For a negative check it waits the full 5 s, so assertFalse(await {
     * ... }) passes only if the condition is still false at the end.
     */
    private fun await(condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return condition()
    }

    /**
     * The cast to UiText.Resource fails on any title that is not a string resource.
     */
    private fun List<HomeMenuItem>.titles() = map { (it.title as UiText.Resource).id }

    @Test
    fun theHomeTabShowsPolandsMenuAndForwardsItsTaps() {
        val viewModel = viewModel()
        val state = viewModel.uiState
        assertEquals(listOf(R.string.home_express, R.string.home_exam), state.homeItems.items.titles())
        // The second tile, the exam, has a custom foreground colour.
        assertEquals(UiColor.Custom(0xFF7AA6CF), state.homeItems.items[1].foreground)
        assertEquals(
            listOf(R.string.home_highway_code, R.string.home_driving_practice, R.string.home_marathon, R.string.home_quiz, R.string.home_mistakes),
            state.homeActions.actions.titles(),
        )
        assertEquals(listOf(R.string.home_road_signs), state.drivingStatsState.items.titles())
        // No banner data is present here, so both banner states are null.
        assertNull(state.mainBannerState.value)
        assertNull(state.vegoBannerState.value)

        state.homeItems.items[1].onClick()
        assertEquals(HomeScreenEvent.ExamButtonClick, viewModel.events.value)
        // Clears the exam event so the next assertion sees only the tap that follows.
        viewModel.clearEvent()
        // Index 4 is the fifth action, mistakes.
        state.homeActions.actions[4].onClick()
        assertEquals(HomeScreenEvent.MistakesButtonClick, viewModel.events.value)
    }

    @Test
    fun theLearningCardCountsTheQuestionsAndTheDailyStreak() {
        var finished = false
        // Records today's streak first and waits for its callback, so the card built next finds a
        // streak of 1.
        streak.getUserStreak(Date()) { _, _ -> finished = true }
        assertTrue(await { finished })
        val card = viewModel().uiState.dailyStreakState
        // The card fills in asynchronously and must match both the full question count and the
        // one-day streak.
        assertTrue(await { card.value.totalQuestionsCount == questionsProvider.getAllQuestions().size && card.value.dailyStreak == 1 })
        assertTrue(card.value.totalQuestionsCount > 0)
        assertEquals(UiText.Resource(R.string.learning_default_category), card.value.categoryText)
    }

    @Test
    fun theRateUsBannerShowsFromTheThirdDayUntilClosed() {
        // At one day old, the banner must stay hidden for the whole 5 s wait.
        installedDaysAgo(1)
        assertFalse(await { viewModel().uiState.rateUsBannerState.visible.value })

        // At two days and an hour old, the third day of use, the banner shows.
        installedDaysAgo(2)
        val banner = viewModel().uiState.rateUsBannerState
        assertTrue(await { banner.visible.value })
        banner.onCloseClick()
        assertFalse(banner.visible.value)
        // A new view model still hides the banner, so closing it is stored and not only held in
        // the state flow.
        assertFalse(await { viewModel().uiState.rateUsBannerState.visible.value })
    }

    @Test
    fun rateUsAsksForTheStoreReviewAndHidesTheBannerForGood() {
        val viewModel = viewModel()
        val banner = viewModel.uiState.rateUsBannerState
        assertTrue(await { banner.visible.value })
        // The tap both hides the banner and asks the screen to prepare the store review request.
        banner.onClick()
        assertFalse(banner.visible.value)
        assertTrue(viewModel.events.value is HomeScreenEvent.PrepareReviewManagerRequest)
        assertFalse(await { viewModel().uiState.rateUsBannerState.visible.value })
    }

    @Test
    fun theContentUpdateNoticeShowsOnceAfterTheQuestionDatabaseWasUpdated() {
        // the first start only records the database version
        assertFalse(viewModel().uiState.appContent.visible.value)
        // A second start with the same database version still shows nothing.
        assertFalse(viewModel().uiState.appContent.visible.value)

        // Setting the stored shown version one below the database's version makes the database
        // look newer than the last one shown.
        AppUtils.getDefaultPreferences(app).edit { putInt("pref_last_shown_version", PddDatabaseHelper.readVersion(app) - 1) }
        val notice = viewModel().uiState.appContent
        assertTrue(notice.visible.value)
        notice.onCloseClick()
        assertFalse(notice.visible.value)
        assertFalse(viewModel().uiState.appContent.visible.value)
    }
}
