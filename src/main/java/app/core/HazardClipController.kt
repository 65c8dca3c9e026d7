/*
 * Holds the state for a clip dialog. showClip stores the chosen event, shows the dialog and
 * restarts a 500 ms timer that later sets the hints flag. Confirming starts markPracticeStarted on
 * the IO dispatcher, passes the stored event to onStartPracticeClick and hides the dialog;
 * dismissing only hides it. uiState mirrors hiddenFlow with each value negated.
 */
package app.core

import com.exam.feature.hazard_perception.presentation.clips.ClipAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

internal class HazardClipController(
    private val scope: CoroutineScope,
    private val mainDataStorage: MainDataStorage,
    private val onStartPracticeClick: (ClipAction) -> Unit
) {

    private var selectedHazardPerceptionEvent: ClipAction? = null

    private val _isClipVisible = MutableStateFlow(false)
    private val _isLoading = MutableStateFlow(false)
    private var loadingJob: Job? = null

    /**
     * Collection starts in scope as soon as the controller is built. The value reads false until
     * hiddenFlow emits, then holds the negation, so hidden true gives false.
     */
    val uiState: StateFlow<Boolean> = mainDataStorage.hiddenFlow()
        .invert()
        .stateIn(scope, SharingStarted.Eagerly, false)

    val clipUiState = ExplanationDialogSectionInfo(
        isVisible = _isClipVisible,
        hintsVisible = _isLoading,
        onConfirm = ::onStartPracticeClickInternal,
        onDismiss = ::onDismiss
    )

    private fun onDismiss() {
        _isClipVisible.value = false
    }

    /**
     * The storage write is not awaited, so the callback and the hide happen at once. If showClip
     * never ran, the event is null and the callback is skipped, but the dialog still hides.
     */
    private fun onStartPracticeClickInternal() {
        scope.launch(Dispatchers.IO) {
            mainDataStorage.markPracticeStarted()
        }

        // show practice
        selectedHazardPerceptionEvent?.let(onStartPracticeClick)

        _isClipVisible.value = false
    }

    fun showClip(event: ClipAction) {
        selectedHazardPerceptionEvent = event
        _isClipVisible.value = true
        // Resets loading for each new clip; the timer below raises it 500 ms later. Each call
        // cancels any earlier timer and launches its own.
        loadingJob?.cancel()
        _isLoading.value = false
        // start loading timer
        loadingJob = scope.launch {
            delay(500)
            _isLoading.value = true
        }
    }

    /**
     * Emits the negation of each source value, in the same order, on the collector's coroutine.
     */
    private class InvertedFlow(val source: Flow<Boolean>) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) = source.collect {
            collector.emit(!it)
        }
    }

    private fun Flow<Boolean>.invert(): Flow<Boolean> = InvertedFlow(this)
}
