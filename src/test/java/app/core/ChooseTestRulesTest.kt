/*
 * Drives ChooseTestScreenViewModel with a TestBilling whose premium flag the tests flip, together
 * with 70 fake questions and ticket and theme repositories over DataStores in temporary folders.
 * The tests check which tickets and themes are locked without premium and what clicks emit before
 * and after premium. They also check how a ticket keeps its best count and how theme answers
 * become progress, badges and mistake lists. idle() lets background work post back to the main
 * looper after each change.
 */
package app.core

import android.os.Looper
import com.exam.data.questions.Answer
import com.exam.data.questions.MediaInfo
import com.exam.data.questions.questions.PlQuestion
import com.exam.data.questions.questions.Question
import com.exam.feature.choose_test.presentation.ChooseTestScreenViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The choose-test screen's tickets and themes: which are closed without premium, and their progress. */
@RunWith(RobolectricTestRunner::class)
class ChooseTestRulesTest {
    /**
     * Each test gets fresh folders, so stored ticket and theme progress starts empty.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()
    private val billing = TestBilling()

    /** 70 questions: four tickets of 20, 20, 20 and 10. */
    private val questions = object : QuestionsProvider() {
        init {
            // Question ids run from 1 to 70, and each question has a single answer.
            repeat(70) { questions += PlQuestion(it + 1, "q", null, 1, emptyList(), listOf(Answer("a", it + 1, 1)), MediaInfo(MediaType2.None, null), 1, false) }
        }

        // first throws if no question has the id, so an id outside 1 to 70 fails the test.
        override fun getQuestion(id: Int): Question = questions.first { it.id == id }
        // Loading does nothing, because init has already filled the list.
        override fun loadQuestions(forceReload: Boolean, onError: (Exception) -> Unit) = Unit
    }
    /**
     * The DataStores are built lazily because the TemporaryFolder rule creates its root only once
     * the test starts, which is after property initializers run.
     */
    private val ticketsStorage by lazy { ProvideTicketsDataStorageFactory.provideTicketsDataStorage(testDataStore(folder.newFolder())) }
    /**
     * The repository and the view model share ticketsStorage, so what the repository writes shows
     * up on the screen.
     */
    private val tickets by lazy { ProvideTicketsRepositoryFactory.provideTicketsRepository(questions, ticketsStorage) }
    private val themes by lazy {
        ProvideThemesRepositoryFactory.provideThemesRepository(ProvideThemesDataStorageFactory.provideThemesDataStorage(testDataStore(folder.newFolder())))
    }

    /**
     * The view model is idled at creation, so its initial state has loaded before any assertion
     * runs.
     */
    private fun viewModel() = ChooseTestScreenViewModel(billing, tickets, ticketsStorage, themes, StateStore(app)).also { idle() }

    /**
     * Three rounds of a 30 ms sleep followed by draining the main looper give IO work time to post
     * its results and have them handled.
     */
    private fun idle() = repeat(3) { Thread.sleep(30); shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun ticketsPastTheFreeOnesOpenThePaywallUntilPremium() {
        val vm = viewModel()
        val info = vm.screenState.tickets
        // The 70 questions split into tickets of 20, 20, 20 and 10, and only the fourth is locked
        // without premium.
        assertEquals(listOf(1, 2, 3, 4), info.tickets.map { it.number })
        assertEquals(listOf(20, 20, 20, 10), info.tickets.map { it.total })
        assertEquals(listOf(false, false, false, true), info.tickets.map { it.locked.value })

        // Clicking the locked fourth ticket leaves the selection at None, while the free third one
        // is selected by its number, 3.
        vm.ticketsHelper.ticketState.tickets[3].onClick()
        assertEquals(TicketSelection.None, vm.ticketsHelper.selectionFlow.value)
        vm.ticketsHelper.ticketState.tickets[2].onClick()
        assertEquals(TicketSelection.Selected(3), vm.ticketsHelper.selectionFlow.value)

        // Turning premium on and idling unlocks the fourth ticket, which then selects as 4.
        billing.premium.value = true
        idle()
        assertFalse(vm.ticketsHelper.ticketState.tickets[3].locked.value)
        vm.ticketsHelper.ticketState.tickets[3].onClick()
        assertEquals(TicketSelection.Selected(4), vm.ticketsHelper.selectionFlow.value)
    }

    @Test
    fun themesPastTheFreeOnesOpenThePaywallUntilPremium() {
        val vm = viewModel()
        val info = vm.themesHelper.themeState()
        assertEquals((1..6).toList(), themes.themes.map { it.number })
        // There are six themes, and only the sixth is locked without premium, while the buy button
        // offers the paid purchase.
        assertEquals(listOf(false, false, false, false, false, true), info.themes.map { it.locked.value })
        assertEquals(BuyState.Available.Paid, info.buyButtonState.value)

        info.themes[5].onClick()
        // A locked theme and its parts both emit OnBuyClick; markHandled clears each event so the
        // next check sees only its own click.
        assertEquals(ScreenEvent.OnBuyClick, vm.themesHelper.events.value)
        vm.themesHelper.markHandled()
        info.themes[5].parts[1].onClick()
        assertEquals(ScreenEvent.OnBuyClick, vm.themesHelper.events.value)
        vm.themesHelper.markHandled()
        info.themes[1].onClick()
        // Tapping free theme 2 emits its number together with the list [2, 5].
        assertEquals(ScreenEvent.OnThemeClick(2, listOf(2, 5)), vm.themesHelper.events.value)

        billing.premium.value = true
        idle()
        // With premium on, the buy button turns Locked and the sixth theme's second part emits
        // OnThemePartClick with part number 2 and [8].
        assertEquals(BuyState.Locked, info.buyButtonState.value)
        info.themes[5].parts[1].onClick()
        assertEquals(ScreenEvent.OnThemePartClick(6, 2, listOf(8)), vm.themesHelper.events.value)
    }

    @Test
    fun aTicketKeepsItsBestCountAndPassesWithAtMostTheAllowedMistakes() = runBlocking {
        tickets.awaitTicketCount(1, 17)
        // A lower count of 12 does not replace the best of 17.
        tickets.awaitTicketCount(1, 12)
        assertEquals(17, tickets.tickets[0].countFlow.first())
        assertFalse(tickets.tickets[0].isLastFlow.first())

        // isLastFlow stays false at 17 right answers and turns true at 18, that is with 3 and with
        // 2 mistakes out of the ticket's 20.
        tickets.awaitTicketCount(1, 18)
        assertTrue(tickets.tickets[0].isLastFlow.first())
        // A fresh view model shows the stored 18 as the ticket's progress and marks it selected.
        val ticket = viewModel().screenState.tickets.tickets[0]
        assertEquals(18, ticket.progress.value)
        assertTrue(ticket.selected.value)

        tickets.clearStorage()
        assertEquals(0, tickets.tickets[0].countFlow.first())
    }

    @Test
    fun aThemeCountsRightAnswersAndOffersItsMistakes() {
        runBlocking {
            // Theme 6 gets one right answer (7) and one wrong (8); theme 2 gets both of its
            // questions right.
            themes.saveAnswers(6, rightIds = listOf(7), wrongIds = listOf(8))
            themes.saveAnswers(2, rightIds = listOf(2, 5), wrongIds = emptyList())
        }
        val vm = viewModel()
        val six = vm.themesHelper.themeState().themes[5]
        // Theme 6 shows progress 1, only its first part complete, and no badge; theme 2, which has
        // no mistakes, has a badge.
        assertEquals(1, six.progress.value)
        assertEquals(1, six.pastPart.value)
        assertFalse(six.hasBadge.value)
        assertEquals(listOf(true, false), six.parts.map { it.isComplete.value })
        assertTrue(vm.themesHelper.themeState().themes[1].hasBadge.value)

        billing.premium.value = true
        idle()
        // With premium on, showing the hidden items emits theme 6's mistakes, here [8].
        six.onShowHiddens()
        assertEquals(ScreenEvent.OnMistakesClick(6, listOf(8)), vm.themesHelper.events.value)

        runBlocking {
            // Answering 8 right raises the complete count to 2; the totals add up across saves,
            // giving 3 answers with the earlier mistake still counted, and the theme's mistake
            // list empties.
            themes.saveAnswers(6, rightIds = listOf(8), wrongIds = emptyList())
            assertEquals(2, themes.getTheme(6).completeCount.first())
            assertEquals(3 to 1, themes.getTheme(6).totalAnswersCount.first() to themes.getTheme(6).totalMistakesCount.first())
            assertTrue(themes.getTheme(6).successfullyPassed.first())
            assertEquals(emptyList<Int>(), themes.mistakeIds(6).first())
            // resetProgress brings the complete count back to 0.
            themes.resetProgress()
            assertEquals(0, themes.getTheme(6).completeCount.first())
        }
    }
}
