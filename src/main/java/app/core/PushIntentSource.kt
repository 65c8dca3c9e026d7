package app.core

import kotlinx.coroutines.flow.StateFlow

/** Holds the destination that a tapped notification asks for until it has been handled. */
interface PushIntentSource {
    val readFlow: StateFlow<Destination?>

    fun clear()
}
