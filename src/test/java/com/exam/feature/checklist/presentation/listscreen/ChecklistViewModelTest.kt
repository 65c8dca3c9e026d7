/*
 * Checks the checklist screen's model against the points served from a stub file and stored
 * locally. Before each test the passed count is reset to zero and the served points are fetched
 * into ChecklistStorage. Each model is built over fresh repository objects that share the app's
 * stores, so a second model shows what the first one saved.
 */
package com.exam.feature.checklist.presentation.listscreen

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.core.ChecklistContent
import app.core.ChecklistRepositoryImpl
import app.core.ChecklistStorage
import app.core.PointStatus
import app.core.SettingsStore
import app.core.awaitMain
import com.exam.feature.checklist.stub.ChecklistServer
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChecklistViewModelTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun nothingPassedYet() = runBlocking {
        // Passed points persist in the app's settings, so each test starts from none.
        SettingsStore(app).savePassedPoints(0)
        // The served checklist, whose points have guides.
        ChecklistServer(File("stubs/checklist/uk-checklist-points.json")).start().use { ChecklistStorage(app).fetchPoints() }
    }

    private fun model() = ChecklistViewModel(ChecklistRepositoryImpl(ChecklistContent(app), ChecklistStorage(app), SettingsStore(app)))

    private fun statuses(model: ChecklistViewModel) = runBlocking {
        // Reads the first value of each point's status flow, failing after five seconds if one
        // never emits.
        withTimeout(5000) { model.uiState.value.items.points.map { it.statusFlow.first() } }
    }

    @Test
    fun checkingAPointPassesItAndTheOnesBeforeAndTheCountIsSaved() {
        val model = model()
        val points = model.uiState.value.items.points
        assertEquals(List(points.size) { PointStatus.Unset }, statuses(model))

        // Clicking the third point passes it and both before it, saving a count of 3, which
        // awaitMain waits for.
        points[2].onIndicatorClick(points[2].index)
        awaitMain { runBlocking { SettingsStore(app).observePassedPoints().first() } == 3 }
        // Points before the clicked one are Full, the clicked one Partial and the rest Unset.
        val expected = listOf(PointStatus.Passed.Full, PointStatus.Passed.Full, PointStatus.Passed.Partial) +
            List(points.size - 3) { PointStatus.Unset }
        assertEquals(expected, statuses(model))
        // The count is kept: a new screen shows the same.
        assertEquals(expected, statuses(model()))
        // fraction is index divided by the point count: with 10 points the first three read 0, 0.1
        // and 0.2.
        assertEquals(listOf(0f, 1f / points.size, 2f / points.size), points.take(3).map { it.fraction })
    }

    @Test
    fun onlyAPointWithAGuideOpensIt() {
        val model = model()
        val points = model.uiState.value.items.points
        val checklist = ChecklistRepositoryImpl(ChecklistContent(app), ChecklistStorage(app), SettingsStore(app)).checklist.points
        // A point is clickable exactly when its checklist entry has a guide link.
        points.forEachIndexed { index, item -> assertEquals(checklist[index].guideLink != null, item.onClick != null) }

        // The test relies on the served checklist having at least one point with a guide.
        val withGuide = points.indexOfFirst { it.onClick != null }
        points[withGuide].onClick!!()
        assertEquals(checklist[withGuide], model.uiState.value.selectedPoint)
        assertNotNull(model.uiState.value.selectedPoint!!.guideLink)
        model.clearSelectedPoint()
        assertNull(model.uiState.value.selectedPoint)
    }
}
