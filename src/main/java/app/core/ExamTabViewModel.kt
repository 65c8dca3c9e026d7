/*
 * Keeps a flag that is true exactly while the selected tab is ClipFilter.All, and hands that flag
 * with the click callback to StartExamAction.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ExamTabViewModel(
    selectedTabType: StateFlow<ClipFilter>,
    scope: CoroutineScope,
    onStartExamClick: () -> Unit
) {
    private val examStarting = MutableStateFlow(false)

    val startExamAction = StartExamAction(examStarting, onStartExamClick)

    init {
        // Collection runs in the given scope until it is cancelled. Before the first emission the
        // flag stays false.
        selectedTabType.onEach { examStarting.value = it == ClipFilter.All }
            .launchIn(scope)
    }
}
