/*
 * Maps the current hazard clips to a StateFlow of display items, one per clip. A click on an item
 * goes to onClipClick and a long press goes to onSelectedClipForDebug.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * clips is started eagerly in scope, so it holds an empty list until the first mapping and then
 * follows currentQuestions while scope lives.
 */
class ClipListController(
	private val currentQuestions: StateFlow<List<HazardClip>>,
	scope: CoroutineScope,
	private val onSelectedClipForDebug: (HazardClip) -> Unit,
	private val onClipClick: (HazardClip) -> Unit
) {
	// One clip item per current question; clicks and long presses look the question up by id.
	val clips: StateFlow<List<VideoSectionInfo>> = currentQuestions
		.map { questions ->
			questions.map { question ->
				VideoSectionInfo(
					question.number,
					question.videoPreviewResId,
					question.state,
					{ id -> onClipClick(currentQuestions.value.first { it.number == id }) },
					::onLongPress
				)
			}
		}
		.stateIn(scope, SharingStarted.Eagerly, emptyList())

	/**
	 * Looks the clip up by number in the list current at press time; first throws
	 * NoSuchElementException if no clip has that number.
	 */
	fun onLongPress(id: Int) {
		onSelectedClipForDebug(currentQuestions.value.first { it.number == id })
	}
}
