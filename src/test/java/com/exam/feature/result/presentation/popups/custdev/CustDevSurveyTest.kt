/*
 * Checks the result screen's survey popup as the remote config serves it. serveSurvey writes a
 * JSON file and points RemoteConfig at it through a system property, so each new RemoteConfig
 * reads that file. The popup requester built from the provider factories asks for the survey popup
 * once per survey id, and a new id asks again. The survey view model shows the title and answers
 * and closes with a message or a plain close, and it records the id as answered.
 */
package com.exam.feature.result.presentation.popups.custdev

import app.core.CustDevStorage
import app.core.PopupRequest
import app.core.ProvideCustDevRepositoryFactory
import app.core.ProvidePopupRequesterFactory
import com.exam.data.remote_config.RemoteConfig
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The survey of the result screen, as the remote config serves it: offered once, answered in the popup. */
@RunWith(RobolectricTestRunner::class)
class CustDevSurveyTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        // Clears the property so a later test's RemoteConfig does not read this test's survey; the
        // first check expects no popup without it.
        System.clearProperty(RemoteConfig.VALUES_FILE_PROPERTY)
    }

    private fun serveSurvey(id: Int) {
        // Each call writes a new file, deleted when the JVM exits.
        val file = File.createTempFile("remote_config", ".json").apply { deleteOnExit() }
        file.writeText(
            """{"ad_banner": {"id": $id, "title": "Where do you learn?", "buttons": [
                {"name": "At home", "url": ""}, {"name": "With an instructor", "url": "Thank you!"}]}}"""
        )
        System.setProperty(RemoteConfig.VALUES_FILE_PROPERTY, file.path)
    }

    /**
     * A new RemoteConfig for each use, so it reads whichever file the property names at that
     * moment.
     */
    private fun remoteConfig() = RemoteConfig(app, CoroutineScope(Dispatchers.Unconfined))

    /** A result screen asks once, as ResultViewModel does: the popups it was asked to show. */
    private fun resultScreenRequests(): List<PopupRequest> {
        val requester = ProvidePopupRequesterFactory.providePopupRequester(
            ProvideCustDevRepositoryFactory.provideCustDevRepository(remoteConfig(), CustDevStorage(app))
        )
        // Collects whatever the callback receives while requestPopup runs; the unconfined scope
        // lets that work start at once.
        return buildList { requester.requestPopup { add(it) } }
    }

    @Test
    fun theSurveyPopupIsShownOnceASurvey() {
        // No survey file set, so no popup is asked for.
        assertEquals(emptyList<PopupRequest>(), resultScreenRequests())

        serveSurvey(7)
        assertEquals(listOf(PopupRequest.CustDevResult), resultScreenRequests())
        // CustDevStorage remembers that survey 7 was offered, so a second result screen asks for
        // nothing.
        assertEquals(emptyList<PopupRequest>(), resultScreenRequests())

        serveSurvey(8)
        // A different id counts as a new survey and is offered again.
        assertEquals(listOf(PopupRequest.CustDevResult), resultScreenRequests())
    }

    @Test
    fun anAnswerIsRecordedAndClosesThePopupWithItsReply() {
        serveSurvey(7)
        val viewModel = CustDevResultViewModel(remoteConfig(), CustDevStorage(app))
        assertEquals("Where do you learn?", viewModel.content.title)
        assertEquals(listOf("At home", "With an instructor"), viewModel.content.answers.map { it.text })

        // This answer has a non-empty reply, so the effect carries the answer and its reply.
        viewModel.content.answers[1].onClick()
        assertEquals(CustDevResultEffect.Message("With an instructor", "Thank you!"), viewModel.resultFlow.value)
        // Resets resultFlow, so the next check sees only the second click's effect.
        viewModel.clearResult()
        viewModel.content.answers[0].onClick()
        // An answer with an empty reply gives a plain Close with the answer's name.
        assertEquals(CustDevResultEffect.Close("At home"), viewModel.resultFlow.value)
        // The survey is recorded under its id as a string.
        assertTrue(CustDevStorage(app).isAnswered("7"))
    }
}
