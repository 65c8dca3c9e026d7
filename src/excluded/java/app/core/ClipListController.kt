package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class ClipListController(
	private val currentQuestions: StateFlow<List<ClipQuestion>>,
	scope: CoroutineScope,
	private val onSelectedClipForDebug: (ClipQuestion) -> Unit,
	private val onClipClick: (ClipQuestion) -> Unit
) {
	// One clip item per current question; clicks and long presses look the question up by id.
	val clips: StateFlow<List<ClipItem>> = currentQuestions
		.map { questions ->
			questions.map { question ->
				ClipItem(
					question.id,
					question.title,
					question.clipUrl,
					{ id -> onClipClick(currentQuestions.value.first { it.id == id }) },
					::onLongPress
				)
			}
		}
		.stateIn(scope, SharingStarted.Eagerly, emptyList())

	fun onLongPress(id: Int) {
		onSelectedClipForDebug(currentQuestions.value.first { it.id == id })
	}
}
