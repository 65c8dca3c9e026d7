/*
 * Closed set of actions: the two start actions carry one clip id or a list of ids, and the three
 * objects carry no data.
 */
package com.exam.feature.hazard_perception.presentation.clips

sealed interface ClipAction {
    data class ClipStart(
        val clipId: Int
    ): ClipAction

    data object ClosedClipSelected: ClipAction

    data class ExamStart(
        val clipIds: List<Int>
    ): ClipAction

    data object ClosedExamSelected: ClipAction

    data object TryToDownloadAllWithoutPremium: ClipAction
}
