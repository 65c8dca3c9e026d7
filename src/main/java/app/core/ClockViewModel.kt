/*
 * Publishes the current time about once a second. The init block launches an endless loop in the
 * given scope that writes a fresh Date into a state flow, until that scope is cancelled.
 */
package app.core

import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ClockViewModel(scope: CoroutineScope) {
    private val _currentTime = MutableStateFlow(Date())
    /**
     * This exposes the mutable flow itself, not a read-only view.
     */
    val time = _currentTime

    init {
        scope.launch {
            while (true) {
                _currentTime.value = Date()
                delay(1000)
            }
        }
    }
}

/** The current time as DaggerAppComponent and the learning plan name it. */
typealias CurrentDateTime = ClockViewModel
