package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Downloads the checklist points from the checklist server in the app's scope (the home screen starts it). */
class ChecklistProgressRepository(
    private val storage: ChecklistStorage,
    private val scope: CoroutineScope,
) {
    operator fun invoke() {
        scope.launch { storage.fetchPoints() }
    }
}
