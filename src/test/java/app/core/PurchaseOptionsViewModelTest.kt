/*
 * Builds PurchaseOptionsViewModel with an unpaid TestBilling and checks the four options of the
 * exam tab. It checks their titles, the first one's subtitle, the event each click leaves in
 * `action`, and that no option shows a shadow. The scope uses Dispatchers.Unconfined, which starts
 * launched work on the calling thread, so the test reads a click's action right after onClick.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The exams tab of the Poland flavour: its modes and the event each one sends. */
@RunWith(RobolectricTestRunner::class)
class PurchaseOptionsViewModelTest {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Unconfined)

    @After
    fun tearDown() = scope.cancel()

    @Test
    fun everyModeIsOpenInPolandAndSendsItsEvent() {
        // Unpaid: Poland's modes need no premium, so no click becomes the closed-mode event.
        val vm = PurchaseOptionsViewModel(scope, TestBilling(), {}, StateStore(RuntimeEnvironment.getApplication()))
        val options = runBlocking { vm.uiState.options.first() }
        assertEquals(
            listOf(ErrorStringIds.examTitle, StringIds.internalTitle, StringIds.marathonTitle, StringIds.nonStopTitle),
            options.map { (it.title as UiText.Resource).id },
        )
        assertEquals(UiText.Resource(StringIds.recordsSubtitle, listOf("32")), options[0].subtitle)

        // Each click's action is read and then cleared. Each list entry is therefore that click's
        // own event, never one left over from the click before.
        val events = options.map { option ->
            option.onClick()
            vm.action.value.also { vm.clearAction() }
        }
        assertEquals(
            listOf(ScreenEvent2.OnExamClick, ScreenEvent2.OnInternalExamClick, ScreenEvent2.OnMarathonClick, ScreenEvent2.OnNonStopClick),
            events,
        )
        assertEquals(listOf(false, false, false, false), options.map { it.showShadow.value })
        // Still null after the last clearAction, so reading the options' shadows did not set a new
        // action.
        assertNull(vm.action.value)
    }
}
