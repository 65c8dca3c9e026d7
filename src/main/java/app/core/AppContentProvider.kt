package app.core

import kotlinx.coroutines.flow.MutableStateFlow

/** The notice that the question database was updated: visible until closed. */
data class ContentUpdateInfo(val visible: MutableStateFlow<Boolean>) {
    fun onCloseClick() {
        visible.value = false
    }
}

/**
 * The content-update notice of the home screen. The tracker is asked once, so the notice shows on
 * the first home screen after the database version went up.
 */
class AppContentProvider(databaseChangeChecker: ShownVersionTracker) {
    val result = ContentUpdateInfo(MutableStateFlow(databaseChangeChecker.shouldShowUpdate()))
}
