/*
 * Builds the checklist screen's state from the repository's points and keeps each point's status
 * and the analytics progress in step with the saved completed-point count. Items are built once,
 * at construction, and each gets a checkbox handler that saves its index plus one as the completed
 * count on the IO dispatcher. Only points whose guide link is not blank also get a click handler,
 * which logs analytics and stores the point as selected. The item status flows and the init
 * collector all read observeProgress, so one save updates both the statuses and the progress
 * percentage. clearSelectedPoint resets what selectPoint set.
 */
package com.exam.feature.checklist.presentation.listscreen

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.ChecklistItemFactory
import app.core.ChecklistItemList
import app.core.ChecklistPoint
import app.core.ChecklistRepository
import app.core.ChecklistUiState
import app.core.ExamAnalytics
import app.core.PointStatus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

class ChecklistViewModel(
    checklistRepository: ChecklistRepository
) : ViewModel() {

    /**
     * buildChecklistItems runs here during property initialization, before init, and reads
     * checklist.points synchronously.
     */
    private val selectionState =
        MutableStateFlow(
            ChecklistUiState(

                items = buildChecklistItems(
                    checklistRepository
                )

            )
        )
    val uiState =
        selectionState.asStateFlow()

    /**
     * Declared after selectionState, but the item lambdas read it only when clicked, after
     * construction has finished.
     */
    private val screenId = "3"

    init {
        ExamAnalytics.instance.logGuideOpened(
            version = screenId
        )

        // Collected in viewModelScope for the life of the view model, and each emitted completed
        // count becomes a percentage for analytics.
        checklistRepository.observeProgress()
            .onEach { completedPoints ->
                val totalPoints = checklistRepository.checklist.points.size

                // With 3 of 12 points completed this is (3 / 12) * 100 = 25; toInt truncates, so 1
                // of 3 gives 33. With no points, 0 completed gives NaN, which toInt turns into 0.
                ExamAnalytics.instance.setChecklistProgress(
                    checklistProgress = ((completedPoints.toFloat() /
                            totalPoints) * 100).toInt()
                )
            }
            .launchIn(viewModelScope)
    }

    /**
     * Maps each point to one item with its handlers and its own status flow; the result is fixed
     * once it is placed in the initial state.
     */
    private fun buildChecklistItems(
        checklistRepository: ChecklistRepository,
        ): ChecklistItemList {
        val points = checklistRepository.checklist.points

        // progress is index over the point count, so with 4 points the items get 0, 0.25, 0.5 and
        // 0.75, and the last one never reaches 1.
        return ChecklistItemList(
                points.mapIndexed { index, point ->
                    ChecklistItemFactory.create(
                        point = point,
                        index = index,
                        progress = index.toFloat() / points.size,
                        onClick = if (point.guideLink
                            ?.isNotBlank() == true
                        ) {
                            {
                                // Analytics uses guideKey when present, else the name, else an
                                // empty string; the checkbox handler below does the same.
                                ExamAnalytics.instance.logGuidePointClicked(
                                    name =
                                        point.guideKey
                                            ?: point.name.orEmpty(),
                                    version = screenId
                                )

                                // The selected point goes into the UI state, so the screen sees it
                                // through uiState.
                                selectPoint(point)
                            }

                        } else null,
                        onCheckedChange = { checkedIndex ->
                            ExamAnalytics.instance.logGuideScreenCheckbox(
                                name =
                                    point.guideKey
                                        ?: point.name.orEmpty(),
                                version = screenId
                            )
                            viewModelScope.launch(
                                Dispatchers.IO
                            ) {
                                // The checkbox at index i stores i + 1 completed points, marking
                                // it and every earlier point as reached. The saved count reaches
                                // the item statuses and the analytics only through
                                // observeProgress.
                                checklistRepository.saveProgress(checkedIndex + 1)
                            }
                        },
                        // Points before the completed count are reached; the last reached one is current.
                        status = checklistRepository
                            .observeProgress()
                            .map { completedPoints ->
                                when {
                                    // With 3 completed points, indices 0 and 1 are Passed.Full, 2 is
                                    // Passed.Partial and 3 onward are Unset. A saved value of 0 leaves
                                    // every point Unset.
                                    index >= completedPoints ->
                                        PointStatus.Unset
                                    index == completedPoints - 1 ->
                                        PointStatus.Passed.Partial
                                    else ->
                                        PointStatus.Passed.Full
                                }
                            }
                        )
                }
        )
    }

    /**
     * Reached only from click handlers, which exist only for points with a non-blank guide link.
     */
    private fun selectPoint(point: ChecklistPoint) {
        selectionState.update { currentState ->
            currentState.copy(
                selectedPoint = point
            )
        }
    }

    /**
     * Undoes selectPoint; copy replaces only selectedPoint, so the items stay as they are.
     */
    fun clearSelectedPoint() {
        selectionState.update { currentState ->
            currentState.copy(
                selectedPoint = null
            )
        }
    }
}
