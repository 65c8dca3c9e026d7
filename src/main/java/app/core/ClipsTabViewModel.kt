/*
 * Works out the clips tab's empty-list placeholder from the current clip list and the selected
 * filter. Two private state flows back the exposed section info. A combine collector launched in
 * the given scope rewrites both flows whenever either input emits, so updates stop when that scope
 * is cancelled.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn

/**
 * View model for clips tab
 */
class ClipsTabViewModel(
    currentQuestions: StateFlow<List<HazardClip>>,
    selectedTab: StateFlow<ClipFilter>,
    scope: CoroutineScope,
) {

    private val emptyState = MutableStateFlow(false)
    private val subtitleState = MutableStateFlow<UiText>(UiText.String(""))

    val uiState = NoClipsPlaceholderSectionInfo(emptyState, subtitleState)

    init {
        // Both inputs are StateFlows and always hold a value, so this runs once at launch and then
        // on every change.
        combine(currentQuestions, selectedTab) { questions, tab ->
            emptyState.value = questions.isEmpty()
            subtitleState.value = when (tab) {
                ClipFilter.All -> UiText.String("No clips available")
                ClipFilter.Unviewed -> UiText.Resource(ExamStrings.no_clips_unviewed)
                ClipFilter.ZeroToThree -> UiText.Resource(ExamStrings.no_clips_zero_to_three)
                ClipFilter.FourToFive -> UiText.Resource(ExamStrings.no_clips_four_to_five)
            }
        }.launchIn(scope)
    }
}
